package com.lanronia.netbeans;

import com.lanronia.integration.DefaultSinkManager;
import com.lanronia.integration.FilePath;
import com.lanronia.integration.FilePaths;
import com.lanronia.integration.GDProSupport;
import com.lanronia.integration.IDEManagerAdapter;
import com.lanronia.integration.IIDEManager;
import com.lanronia.integration.JavaClassUtils;
import com.lanronia.integration.LicenseNotFoundException;
import com.lanronia.integration.Log;
import com.lanronia.integration.Preferences;
import com.lanronia.integration.ProjectTreeContextMenuEventsSink;
import com.lanronia.integration.RoundTripSource;
import com.lanronia.integration.dialogs.SourceFileDeleteConfirmationDialog;
import com.lanronia.integration.events.EventHandler;
import com.lanronia.integration.events.EventManager;
import com.lanronia.netbeans.actions.ActionManager;
import com.lanronia.netbeans.actions.FSUpdateAction;
import com.lanronia.netbeans.actions.GDAddinMenus;
import com.lanronia.netbeans.actions.GDSystemUpgradeAction;
import com.lanronia.netbeans.actions.GlobalDisconnectAction;
import com.lanronia.netbeans.dialogs.DirectoryMountDialog;
import com.lanronia.netbeans.dialogs.FileSystemChooser;
import com.lanronia.netbeans.dialogs.ProjectLocationChooserDialog;
import com.lanronia.netbeans.options.DescribeProjectSettings;
import com.lanronia.netbeans.options.DescribeSettings;
import com.lanronia.uml.core.IApplication;
import com.lanronia.uml.core.metamodel.structure.IProject;
import com.lanronia.uml.core.support.umlutils.ETList;
import com.lanronia.uml.core.workspacemanagement.IWSProject;
import com.lanronia.uml.core.workspacemanagement.IWorkspace;
import com.lanronia.uml.ui.support.ProductHelper;

import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.netbeans.modules.java.settings.JavaSynchronizationSettings;
import org.netbeans.modules.projects.CurrentProjectNode;
import org.netbeans.modules.vcscore.VcsFileSystem;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.filesystems.AbstractFileSystem;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileStateInvalidException;
import org.openide.filesystems.FileSystem;
import org.openide.filesystems.FileUtil;
import org.openide.filesystems.LocalFileSystem;
import org.openide.filesystems.Repository;
import org.openide.loaders.DataFolder;
import org.openide.util.HelpCtx;
import org.openide.windows.TopComponent;
import org.openide.windows.TopComponentGroup;
import org.openide.windows.WindowManager;

/**
 * Manages the interaction between NetBeans and a
 * Describe project.
 */
public class ProjectController {

    /**
     * The constructor only logs. Every field below is static, so all instances share one
     * connection state; an instance is needed for the instance methods and to build the inner
     * ProjectCreatorWorker.
     */
    public ProjectController() {
        Log.entry("Entering function ProjectController::ProjectController");
    }

    /** Name of the folder holding a project's files. */
    public static final String FILES_FOLDER = "Files";

    /**
     * Attribute name that ProjectCreatorWorker.run sets on each new project folder; its value is
     * the loader class name written there.
     */
    public static final String EA_ASSIGNED_LOADER = "NetBeansAttrAssignedLoader";

    public static final String PSK_YES = "PSK_YES";

    /**
     * One event processor for the whole class. attachRoundtripListeners registers it as the
     * attribute, class and operation change listener, and NBIDEManager.deleteFile routes deletions
     * through it, so those listeners and deletions go to the same object.
     */
    private static NBGDProEventProcessor sm_eventProcessor = new NBGDProEventProcessor();

    /**
     * True after a successful logIn or a reconnect after a fake disconnect; cleared by
     * disconnectFromDescribe. connectToDescribe returns at once while it is set, and isConnected
     * reports it.
     */
    private static boolean s_connected = false;
    /**
     * When non-null, projectOpened connects even if no project is associated, getWorkspacePath
     * takes sm_workspacePath instead of prompting, handleConnectProject queues this runnable in
     * place of reverse engineering, and createDiagram skips its dialog.
     */
    public static Runnable roseImportRunnable = null;
    /**
     * Checked at the start of path selection in getWorkspacePath; when set, both it and
     * roseImportRunnable are cleared so that call falls back to normal prompting.
     */
    public static boolean bRoseImportCancelled = false;
    /**
     * Set by disconnectFromDescribe(false) while the session stays logged in. The next
     * connectToDescribe sees it, skips logIn and the sink and listener setup, clears it and
     * reports success.
     */
    private static boolean sm_fakeDisconnected = false;
    /**
     * Handed to GDProSupport in connectToDescribe; it supplies deletion prompts, the top frame,
     * rename handling and the IDE type.
     */
    private static IIDEManager ideManager = new NBIDEManager();
    /**
     * Written by checkUpgradable while getDescribeWorkspace runs and read later in the same
     * connect by handleConnectProject when it creates a new workspace, to decide whether the
     * upgrade action is enabled.
     */
    private static boolean s_needToUpgrade = false;

    /**
     * Reactivate components requesting revival.
     *
     * @see #reactivateDormantViews()
     */
    private static ArrayList s_revivableComponents = new ArrayList();

    /**
     * The directory last picked by chooseProjectLocation or found by getPrimaryDirectory; both
     * overwrite it even with null. getWorkspacePath mounts it right after the location prompt.
     */
    public static File selected = null;
    /**
     * Holds "projectName#workspacePath" for a connect requested through SCM. It changes path
     * lookup and skips the save and close step in doConnectProjectToDescribe, and is cleared after
     * every connect attempt in connectProjectToDescribe.
     */
    public static String scmWorkspacePath = null;
    /**
     * An existing project to connect to. When set, doConnectProjectToDescribe records its file as
     * the associated project and closes only the current project rather than the whole workspace;
     * it is reset after each connect attempt.
     */
    private static IProject connectCandidate = null;
    private static final String NB_WORKSPACES_DIR = "Workspaces";
    /**
     * Lazily filled cache for getDescribeWorkspaceDirectory; once set it is never recomputed.
     */
    private static File baseWorkspaceDirectory = null;

    /**
     * Re-entry flag for connectProjectToDescribe. The method is synchronized, which already blocks
     * other threads, so this flag catches a nested call on the same thread while a connect is
     * still running.
     */
    private static boolean connectingProject = false;

    public static String sm_workspacePath = null; // Warning! only use this for Continuus and SCC

    /**
     * Cleared by openUMLViews once the uml-diagram group is found and opened.
     */
    public static boolean describeTopComponent = false;

    /**
     * A FileSystem.AtomicAction, so it can be run through FileSystem.runAtomicAction and its
     * folder changes then reach listeners as one batch. run creates a uniquely named folder under
     * the default filesystem root, adds a Files subfolder and tags the folder with the loader
     * attribute.
     */
    public class ProjectCreatorWorker implements FileSystem.AtomicAction {
        String mProjectName = "";

        public ProjectCreatorWorker(String projectName) {
            super();
            Log.entry("Entering function ProjectController::ProjectCreatorWorker");

            // The requested name is only a base; run asks FileUtil.findFreeFolderName for a name
            // not yet used under the root, so an existing folder of the same name is never reused.
            mProjectName = projectName;
        }

        public void run() throws IOException {
            DataFolder projects = DataFolder.findFolder(Repository.getDefault().getDefaultFileSystem().getRoot());
            FileObject pf = projects.getPrimaryFile();
            String name = FileUtil.findFreeFolderName(projects.getPrimaryFile(), mProjectName);
            // The folder is created under the root's primary file, which is the same FileObject
            // passed to findFreeFolderName, so the free name is checked in the folder that
            // receives it.
            FileObject ff = FileUtil.createFolder(pf, name);

            createFileFolder(ff);

            // The loader attribute is written last, after the Files subfolder exists; if
            // createFileFolder throws, the folder stays without it.
            ff.setAttribute(EA_ASSIGNED_LOADER, "org.netbeans.modules.projects.ProjectDataLoader");
        }

        /** Create a directory containing files associated with a preject */
        protected FileObject createFileFolder(FileObject pf) throws IOException {
            // createFolder throws an IOException when a Files folder already exists, and that
            // exception propagates out of run.
            FileObject ff = pf.createFolder(FILES_FOLDER);

            try
            {
                // Only the localizing bundle attribute is optional. Its failure is swallowed
                // unless the netbeans.debug.exceptions system property is "true"
                // (Boolean.getBoolean reads a system property), in which case it is rethrown.
                ff.setAttribute("SystemFileSystem.localizingBundle",
                                "org.netbeans.modules.projects.ProjectDataObject$FilesFolderBundle");
            } catch (IOException ioe) {

                if (Boolean.getBoolean("netbeans.debug.exceptions")) {
                    throw ioe;
                }
            }

            return ff;
        }
    }

    /** Sets the workspace path used when no workspace was selected.
     *
     * @param systemName The workspace path, without extension.
     */
    public static void setWorkspacePath(String systemName) {
        // Stored without checks. getWorkspacePath reads it only while roseImportRunnable is set
        // and appends ".etw"; null there leaves no workspace path.
        sm_workspacePath = systemName;
    }

    /**
     * Builds <base>/<project>/<project>.etw for the current project. With true the base is
     * projectRoot plus WKS_ROOT: project "Shop" under root "C:\Proj" gives
     * C:\Proj\Describe\Shop\Shop.etw; with false the base is the cached workspaces directory.
     * Nothing is created on disk.
     */
    private static String getDefaultWorkspaceLocation(boolean baseDirAppSrv) {
        File loc = null;

        if (baseDirAppSrv)
            loc = new File(DescribeModule.projectRoot, WKS_ROOT + File.separator + NBUtils.getProjectName() + File.separator + NBUtils.getProjectName() + ".etw");
        else
            loc = new File(getDescribeWorkspaceDirectory(), NBUtils.getProjectName() + File.separator + NBUtils.getProjectName() + ".etw");

        return loc.toString();
    }

    /**
     * Currently, we're always creating a subdirectory for new workspaces. If a
     * workspace is selected (via prompting or through learned behavior),
     * we'll just use that.
     *
     * @return The directory in which a new workspace or project should be
     *         created
     * @see #getProjectPath(String wksPath, String projectName)
     */
    private static String getDefaultWorkspaceLocation() {
        return getDefaultWorkspaceLocation(false);
    }

    private static String getDescribeWorkspaceDirectory() {
        // The directory is computed once and cached. Later changes to the lanronia.home-dir
        // property or the home location have no effect.
        if (baseWorkspaceDirectory == null) {
            // The lanronia.home-dir system property wins when it is non-empty; both null and ""
            // count as unset.
            String appLoc = System.getProperty("lanronia.home-dir");

            // Fall back to the product's home location
            if ((appLoc == null) || (appLoc.length() == 0)) {
                appLoc = ProductHelper.getConfigManager().getHomeLocation();
            }

            // The workspaces folder sits under the home location: home "/opt/app" gives
            // "/opt/app/Workspaces". Only the File object is built; the directory is not created
            // here.
            baseWorkspaceDirectory = new File(new File(appLoc), NB_WORKSPACES_DIR);
            Log.out("baseWorkspaceDirectory = " + baseWorkspaceDirectory.toString());
        }

        return baseWorkspaceDirectory.toString();
    }

    private static File getAbsWorkspacePath(String prjPath, String projectName) {
        // Either argument being null gives null instead of a path.
        if ((projectName == null) || (prjPath == null)) {
            return null;
        }

        // Joins the directory with "<name>.etw" without touching the disk: ("/w/Shop", "Shop")
        // gives /w/Shop/Shop.etw.
        String wksName = projectName + ".etw";
        File wks = new File(prjPath, wksName);

        return wks;
    }

    /**
     * Shows the location chooser, starting in the cached workspaces directory. It returns null on
     * cancel, otherwise a FilePaths map with a Workspace entry flagged for creation and a Project
     * entry derived from it.
     */
    private static FilePaths chooseProjectLocation() {
        Log.out("chooseProjectLocation()");

        String wksLocation = getDescribeWorkspaceDirectory();
        File defaultLocation = new File(wksLocation);

        Log.out("chooseProjectLocation(): Setting location to - " + defaultLocation);

        ProjectLocationChooserDialog dialog = new ProjectLocationChooserDialog();
        String title = DescribeModule.getString("Dialog.ProjectLocationChooser.Title");
        DialogDescriptor desc = new DialogDescriptor(dialog, title);
        // Empty option and closing-option arrays remove the descriptor's own buttons; the chooser
        // panel receives the dialog reference below so it can close the dialog itself.
        desc.setOptions(new Object[0]);
        desc.setClosingOptions(new Object[0]);

        Dialog d = DialogDisplayer.getDefault().createDialog(desc);
        dialog.setParentDialog(d);

        Log.out("chooseProjectLocation(): Setting selected file to - " + defaultLocation);

        dialog.getDirChooser().setSelectedFile(defaultLocation);

        // A DialogDescriptor built this way is modal, so show() blocks until the panel closes the
        // dialog; dispose() then releases it before the result is read.
        d.show();
        d.dispose();

        File res = dialog.getSelectedFile();
        // Stored before the null test so that getWorkspacePath's follow-up
        // mountFileSystem(selected) sees null after a cancel and mounts nothing.
        selected = res;

        if (res == null) {
            return null;
        }

        // Worked through: chosen directory "/home/u/Models" and project "Shop" give workspace
        // /home/u/Models/Shop.etw, and getProjectPath then yields /home/u/Models/Shop/Shop.etd.
        File wksFile = getAbsWorkspacePath(res.toString(), NBUtils.getProjectName());

        FilePath wksPath = new FilePath(wksFile);

        Log.out("chooseProjectLocation(): Workspace path - " + wksPath.toString());

        // create=true tells handleConnectProject to build a new workspace at this path instead of
        // opening one.
        wksPath.create = true;

        FilePaths paths = new FilePaths();
        paths.put("Workspace", wksPath);

        String projPath = getProjectPath(wksPath.getPath(), NBUtils.getProjectName());

        if (projPath != null) {
            File prj = new File(projPath);
            paths.put("Project", new FilePath(prj));
        }

        return paths;
    }

    private static String getProjectPath(String wksPath) {
        // Delegates with a null name, which the two-argument form replaces with the current
        // NetBeans project name.
        return getProjectPath(wksPath, null);
    }

    // Under a given workspace path, we can have a number of projects.
    // This is how we keep them all apart.
    private static String getProjectPath(String wksPath, String projectName) {
        Log.out("getProjectPath(): Workspace - " + wksPath);

        if (wksPath == null) {
            return null;
        }

        File wks = new File(wksPath);

        if (projectName == null) {
            projectName = NBUtils.getProjectName();
        }

        // The project file lives in a folder named after the project, beside the workspace file:
        // workspace "/w/Shop.etw" with name "Shop" gives "/w/Shop/Shop.etd". If the workspace path
        // has no parent, File(null, name) treats the name as a path on its own.
        File prj = new File(wks.getParent(), projectName);
        prj = new File(prj, projectName + ".etd");
        Log.out("getProjectPath() : Project Path - " + prj.toString());

        return prj.toString();
    }

    // ----- New Project Management

    /** Get the location for a new workspace or project
     *
     * @param projectName name of the project
     * @return A FilePaths structure with a "Workspace" key and a "Project" key.
     */
    private FilePaths getWorkspacePath(String projectName) {
        // Picks a location for a new workspace and project in this order: an SCM request, then,
        // unless an import is pending, a prompt or the primary filesystem; with an import pending
        // it uses sm_workspacePath. It returns null for a blank name, a missing projectRoot, a
        // cancelled prompt or no usable filesystem.
        Log.entry("Entering function ProjectController::getWorkspacePath");
        Log.out("getWorkspacePath(): - " + projectName);

        // A blank or all-space name stops here before any dialog or mount.
        if ((projectName == null) || (projectName.trim().length() == 0)) {
            return null;
        }

        // Without a NetBeans project root there is nowhere to place files, so no location is
        // chosen.
        if (DescribeModule.projectRoot == null) {
            return null;
        }

        // A workspace requested through SCM takes precedence
        FilePaths res = getSCMWorkspacePath(projectName);
        Log.out("getWorkspacePath(): - SCM?" + (res != null));

        if (res != null) {
            return res;
        }

        if (bRoseImportCancelled) {
            roseImportRunnable = null;
            bRoseImportCancelled = false;
        }

        if (null == roseImportRunnable) {
            Log.out("getWorkspacePath(): Prompt for project location - " + Preferences.isPromptProjectLocation());

            // Ask the user where to create it.
            if (Preferences.isPromptProjectLocation()) {
                Log.out("getWorkspacePath(): Prompt for Project location");

                // This dialog now outputs absolute workspace path and the name of one project
                res = chooseProjectLocation();

                // The mount runs before the null check; mountFileSystem itself returns at once for
                // null and otherwise adds a LocalFileSystem for the directory unless it is already
                // mounted.
                mountFileSystem(selected);

                if (res == null) {
                    return null;
                }

                FilePath project = res.get("Project");

                if (project != null) {
                    // Both entries end up flagged for creation, so handleConnectProject takes its
                    // new-workspace path and creates the project as well.
                    project.create = true;
                }
            } else {
                // getPrimaryDirectory also stores the root as the project's primary filesystem and
                // updates the source directory as side effects.
                File mountedFileSystem = getPrimaryDirectory(true);

                String workspacePath = null;

                if (mountedFileSystem == null) {
                    return null;
                }

                // Example: mounted root "/src/shop" and project "Shop" give workspace
                // /src/shop/Shop.etw and, via getProjectPath, project /src/shop/Shop/Shop.etd.
                workspacePath = new File(mountedFileSystem, NBUtils.getProjectName() + ".etw").toString();

                String projectPath = getProjectPath(workspacePath);

                Log.out("Workspace file name = " + workspacePath);
                Log.out("Project file name = " + projectPath);

                res = new FilePaths();
                res.put("Workspace", new FilePath(workspacePath));
                res.put("Project", new FilePath(projectPath));
            }
        } else {
            // This starts empty, so only sm_workspacePath decides: "/w/Shop" becomes
            // "/w/Shop.etw", and the project path is built from the current NetBeans project name,
            // not the projectName argument.
            String workspacePath = "";

            // Use the workspace path set through setWorkspacePath
            if (workspacePath.length() == 0 && sm_workspacePath != null) {
                workspacePath = sm_workspacePath + ".etw";
            }

            String projectPath = "";

            // With sm_workspacePath null nothing is added and res is still the null from the SCM
            // lookup, so the method returns null.
            if (workspacePath.length() > 0) {
                projectPath = getProjectPath(workspacePath);

                res = new FilePaths();
                res.put("Workspace", new FilePath(workspacePath));
                res.put("Project", new FilePath(projectPath));
            }

            Log.out("Workspace file name = " + workspacePath);
            Log.out("Project file name = " + projectPath);
        }

        return res;
    }

    // When a system is opened via SCM, scmWorkspacePath holds
    // "projectName#workspacePath". If the project name matches, only that
    // workspace is used.
    private FilePaths getSCMWorkspacePath(String projectName) {
        // Example: "Shop#/repo/Shop.etw" and projectName "shop" match case-insensitively and give
        // a Workspace entry of "/repo/Shop.etw" with no Project entry. A non-empty value must
        // contain '#'; without it indexOf gives -1 and substring(0, -1) throws.
        if ((scmWorkspacePath != null) && (scmWorkspacePath.length() > 0)) {
            Log.out("ProjectController.getSCMWorkspacePath: Checking project " + projectName + " against expected " + scmWorkspacePath);

            if (scmWorkspacePath.substring(0, scmWorkspacePath.indexOf("#")).equalsIgnoreCase(projectName)) {
                String loc = scmWorkspacePath.substring(scmWorkspacePath.indexOf("#") + 1, scmWorkspacePath.length());
                Log.out(" Got the path" + loc);

                FilePaths paths = new FilePaths();
                paths.put("Workspace", new FilePath(loc));

                return paths;
            }
        }

        // Null when no SCM request is pending or it names another project, so getWorkspacePath
        // falls back to its other sources.
        return null;
    }

    ////////////////////////////////////////////////////////////////////////////
    //  Path Utilities

    /** Converts a path to be relative to DescribeModule.projectRoot
     *  Assumes only paths will be passed as arguments here.
     *
     * @param path A path within the Netbeans project.
     * @return A path relative to the Netbeans project. Hopefully.
     */
    public static String getRelativePath(String path) {
        // Null input, or no projectRoot, returns the argument unchanged.
        if ((path == null) || (DescribeModule.projectRoot == null)) {
            return path;
        }

        String relativePath = path;
        String prefix = DescribeModule.projectRoot.toString().toLowerCase();

        // The prefix test ignores case: root "C:\Proj" and path "c:\proj\src\A.java" give
        // "src\A.java". A path not under the root is returned unchanged.
        if (relativePath.toLowerCase().startsWith(prefix)) {
            relativePath = relativePath.substring(prefix.length());

            // Drops the separator left after the prefix so the result does not start with one.
            if (relativePath.startsWith(File.separator)) {
                relativePath = relativePath.substring(File.separator.length());
            }
        }

        return relativePath;
    }

    /** Returns the (absolute) path of path.
     *  Assumes that only paths relative to DescribeModule.projectRoot will
     *  be passed in here. Or that the paths may already be absolute.
     *
     * @param path A path within the Netbeans project.
     * @return An absolute path.
     */
    public static String getAbsolutePath(String path) {
        if ((path == null) || (DescribeModule.projectRoot == null)) {
            return path;
        }

        String absolutePath = path;

        String prefix = DescribeModule.projectRoot.toString().toLowerCase();

        // An absolute path is returned as is. A relative one is joined to projectRoot, so
        // "src\A.java" under "C:\Proj" becomes "C:\Proj\src\A.java".
        if (!(new File(absolutePath)).isAbsolute()) {
            // A relative string that already begins with the lower-cased root text is returned as
            // it stands rather than joined to the root.
            if (!absolutePath.startsWith(prefix)) {
                absolutePath = new File(DescribeModule.projectRoot, absolutePath).toString();
            }
        }

        return absolutePath;
    }

    ////////////////////////////////////////////////////////////////////////////
    //   File Open/Close

    public void projectOpened(String projectName) {
        // Runs when a project opens. If it is already connected nothing happens; otherwise it
        // connects when settings name an associated project or when an import runnable is pending.
        Log.entry("Entering function ProjectController::projectOpened");

        // Connect an open Describe project automatically
        if (!isProjectConnected()) {
            Log.out("ProjectController.projectOpened: Project " + projectName + " is not connected");

            DescribeProjectSettings settings = DescribeProjectSettings.getInstance();
            File assocProj = settings.getAssociatedProject();

            if (assocProj != null) {
                connectProjectToDescribe();
            }
            /** When a rose import has been chosen for a new project,
             *  the new NetBeans project needs to be connected to Describe.
             */
            else if (roseImportRunnable != null) {
                // The connect happens synchronously on the thread that reported the open.
                connectProjectToDescribe();
            }
        }
    }

    /** Returns the workspace path stored in the project settings.
     *
     */
    public String getProjectSystemName() {
        // Returns the workspace path string saved in the project settings, which may be null when
        // none was stored.
        Log.entry("Entering function ProjectController::getProjectSystemName");

        DescribeProjectSettings settings = DescribeProjectSettings.getInstance();

        return settings.getWorkspace();
    }

    /** Returns the name of the current NetBeans project.
     *
     */
    public String getCurrentProjectName() {
        Log.entry("Entering function ProjectController::getCurrentProjectName");

        return NBUtils.getProjectName();
    }

    /**
     * Logs the session in and prepares GDProSupport for use. It returns true at once when already
     * connected; on a login failure it shows an error, runs the global disconnect action and
     * returns false.
     */
    public boolean connectToDescribe() {
        Log.entry("Entering function ProjectController::connectToDescribe");

        boolean retVal = false;

        if (s_connected) {
            Log.out("Already connected, aborting connect");

            return true;
        }

        GDProSupport support = GDProSupport.getGDProSupport();

        support.getRoundtripQueue().setTaskExecutor(
          new EventHandler.ITaskExecutor() {
              // Roundtrip tasks run on the Swing event thread and this call waits for them; other
              // tasks run on the calling thread. An UnwritableFileException from either is dropped
              // so the queue continues.
              public void executeTask(Object task)
                throws InvocationTargetException, InterruptedException {

                  try{
                  if (task instanceof RoundTripSource.RoundtripThread) {
                      // SwingUtilities.invokeAndWait throws an Error when called from the event
                      // dispatch thread, so the queue must not hand roundtrip tasks to this
                      // executor on that thread.
                      SwingUtilities.invokeAndWait((Runnable) task);
                  } else {
                      ((Runnable) task).run();
                  }
                  } catch (NBFileUtils.UnwritableFileException efe) {
                      // No one cares here.
                  }
              }
          });
        // The IDE manager, collection override, clobber flag and diagram manager are set before
        // logIn so the session sees them from its start.
        support.setIDEManager(ideManager);
        support.setCollectionOverrideEnabled(true);

        GDProSupport.setClobberSafe(true);
        ProjectTreeContextMenuEventsSink.setMultiProjectActionsEnabled(false);

        support.setDiagramManager(DescribeModule.diagramManager);

        // After a fake disconnect the session is still logged in, so this branch only clears the
        // flag and reports success without repeating the setup.
        if (!sm_fakeDisconnected) {
            try {
                // A false result returns at once, skipping the sink setup, listener wiring and
                // static action enabling below.
                retVal = support.logIn();
                s_connected = retVal;

                if (!s_connected) {
                    return false;
                }
                support.getRoundtripQueue().setProgressFactory(null);

                Log.out("Connected to Describe!");
            } catch (LicenseNotFoundException lnfe) {
                Log.out(" License not found !! ");
                // A missing license shows a message and runs the global disconnect action before
                // returning false; s_connected keeps its earlier value, since the assignment above
                // is never reached.
                JOptionPane.showMessageDialog(NBUtils.getMainFrame(), DescribeModule.getString("Dialog.InvalidLicense.Text"), DescribeModule.getString("Dialog.InvalidLicense.Title"), JOptionPane.ERROR_MESSAGE);
                ((GlobalDisconnectAction) ActionManager.getAction(GlobalDisconnectAction.class)).performAction();

                return false;
            } catch (Exception e) {
                Log.stackTrace(e);
                // Any other login error is logged with its stack trace and its message shown, then
                // handled like the license case.
                JOptionPane.showMessageDialog(NBUtils.getMainFrame(), e.getMessage(), GDProSupport.getString("Errors.Connect.GenericTitle"), JOptionPane.ERROR_MESSAGE);
                ((GlobalDisconnectAction) ActionManager.getAction(GlobalDisconnectAction.class)).performAction();

                return false;
            }

            // A sink manager is built only when the support has none, so reconnecting reuses the
            // first one. Errors while building it are logged and the connect still counts as
            // successful.
            if (support.getSinkManager() == null) {
                try {
                    DefaultSinkManager sinkMan = new DefaultSinkManager(support.getProduct().getEventDispatchController());
                    support.initializeSinkManager(sinkMan);
                    sinkMan.setSourceNavigator(new NBSourceNavigator());
                    sinkMan.initializeAll();
                } catch (Exception ex) {
                    Log.stackTrace(ex);
                }
            }

            // Listeners are set on every real login; the same shared processor is registered each
            // time.
            attachRoundtripListeners();
        } else {
            sm_fakeDisconnected = false;
            retVal = true;
        }

        s_connected = retVal;

        // Static actions are enabled whenever this point is reached, after both the real and the
        // fake reconnect paths.
        DescribeSettings.enableStaticActions();

        if (!s_connected) {
            closeUMLViews();
        }

        return s_connected;
    }

    /**
     * Registers the one shared event processor for attribute, class and operation changes, so one
     * object receives all three kinds of model change.
     */
    protected void attachRoundtripListeners() {
        GDProSupport.getGDProSupport().setAttributeChangeListener(sm_eventProcessor);
        GDProSupport.getGDProSupport().setClassChangeListener(sm_eventProcessor);
        GDProSupport.getGDProSupport().setOperationChangeListener(sm_eventProcessor);
    }

    /** Does the work of connecting an open NetBeans project to Describe.
     *
     * @see #connectToDescribe
     * @see #doConnectProjectToDescribe
     */
    public synchronized boolean connectProjectToDescribe() {
        // Shows a wait cursor and runs doConnectProjectToDescribe unless a connect is already
        // under way. Any exception marks the project disconnected and clears its association; the
        // finally block always resets per-attempt state.
        Frame frame = WindowManager.getDefault().getMainWindow();
        Cursor curCursor = null;

        if (frame != null) {
            curCursor = frame.getCursor();
            frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }

        try {
            /* Don't try to connect if we're already trying to connect.
             */
            if (connectingProject) {
                Log.err("ProjectController.connectProjectToDescribe: Already connecting to project " + NBUtils.getProjectName());

                return false;
            }

            connectingProject = true;

            return doConnectProjectToDescribe();
        } catch (Exception ex) {
            // Clearing the association means projectOpened will not try to reconnect this project
            // automatically on its next open.
            DescribeProjectSettings.getInstance().setConnected(false, false);
            DescribeProjectSettings.getInstance().setAssociatedProject(null);

            return false;
        } finally {
            Log.out("ProjectController.connectProjectToDescribe: Project " + NBUtils.getProjectName() + " connected : " + isProjectConnected());
            Log.out("ProjectController.connectProjectToDescribe: Default project is " + GDProSupport.getDefaultProject());
            // The re-entry flag, the candidate project and the SCM request apply to one attempt
            // only, so all three are reset here, including after an early return.
            connectingProject = false;
            connectCandidate = null;
            scmWorkspacePath = null;

            // Sets the default cursor (not the saved curCursor) back, and only when a cursor was
            // captured at the start.
            if ((frame != null) && (curCursor != null)) {
                frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        }
    }

    /**
     * The diagram group is closed later on the Swing event thread, while setForceShowViews(true)
     * runs at once on the calling thread, so it takes effect before the group has actually closed.
     */
    public void closeUMLViews() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                TopComponentGroup group = WindowManager.getDefault().findTopComponentGroup("uml-diagram");

                if (group != null) {
                    group.close();
                }
            }
        });

        GDProSupport.setForceShowViews(true);
    }

    public void openUMLViews() {
        // The wait runs on its own thread so the caller is not blocked while the main window has
        // not yet been created.
        Thread t = new Thread() {
            public void run() {
                try {
                    // This thread waits for the main window, checking every 150 ms. An interrupt
                    // stops waiting. The group is then opened on the event dispatch thread if it
                    // is found.
                    Frame mainWin = WindowManager.getDefault().getMainWindow();

                    while (mainWin == null) {
                        try {
                            Thread.sleep(150);
                        } catch (InterruptedException e) {
                            break;
                        }

                        mainWin = WindowManager.getDefault().getMainWindow();
                    }

                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            TopComponentGroup group = WindowManager.getDefault().findTopComponentGroup("uml-diagram");

                            if (group != null) {
                                group.open();
                                // The flag is cleared only when the group exists and was opened.
                                describeTopComponent = false;
                            }
                        }
                    });
                } catch (Exception e) {
                    Log.stackTrace(e);
                }
            }
        };

        t.start();
    }

    /** Create a projcet in Describe and connect it to the designated NetBeans project.
     *
     * @see #connectProjectToDescribe
     * @see #connectToDescribe
     */
    private boolean doConnectProjectToDescribe() {
        // Performs the connect. It records a candidate project if set, saves and closes the open
        // workspace unless the request came from SCM, skips ignored or unmarked projects, resolves
        // paths and hands them to handleConnectProject. It returns true on success or when nothing
        // needs doing.
        Log.entry("Entering function ProjectController::doConnectProjectToDescribe");

        boolean retVal = false;
        Log.out("ProjectController.doConnectProjectToDescribe: SCM path : " + scmWorkspacePath);
        Log.out("doConnectProjectToDescribe: In doConnectProjectToDescribe()");

        // Nothing to do if the project is already connected
        if ((connectCandidate == null) && (isProjectConnected()) && (scmWorkspacePath == null)) {
            Log.out("doConnectProjectToDescribe: This project need not be connected?");

            return true;
        }

        GDProSupport support = GDProSupport.getGDProSupport();

        try {
            if (connectCandidate != null) {
                // Storing the candidate's file first makes getDescribeWorkspace return it as the
                // Project entry for this connect.
                storeConnectionInformation(null, connectCandidate.getFileName());
            }

            if (scmWorkspacePath == null) {
                // Save current workspace
                if (!saveCurrentWorkspace()) {
                    return false;
                }

                // With a candidate only the current project is closed and the workspace stays
                // open; otherwise the whole workspace is closed.
                if (connectCandidate == null) {
                    support.closeCurrentWorkspace();
                } else {
                    support.closeCurrentProject();
                }
            }

            String projName = getCurrentProjectName();

            // Without a candidate, projects listed in InvalidProjects or not marked connected in
            // settings are not connected. This check comes after the workspace was already closed
            // above.
            if ((connectCandidate == null) && (inIgnoreList(projName) || !DescribeProjectSettings.getInstance().isConnected())) {
                return false;
            }

            Log.out("ProjectController.doConnectProjectToDescribe: SCM path : " + scmWorkspacePath);

            // A null settings argument makes getDescribeWorkspace use the shared
            // DescribeProjectSettings instance.
            FilePaths paths = getDescribeWorkspace(null, projName);

            if (paths == null) {
                return false;
            }

            Log.out("Using system name " + paths);

            if (paths != null) {
                handleConnectProject(paths, projName);
                // The event manager is told of the connection after handleConnectProject returns,
                // including when that method returned early without opening anything.
                EventManager.getEventManager().connectGDPro();
                retVal = true;
            } else {
                Log.out("doConnectProjectToDescribe(): No paths found, setting project as disconnected");
                DescribeProjectSettings.getInstance().setConnected(false, false);
                DescribeProjectSettings.getInstance().setAssociatedProject(null);
            }
        } catch (Exception e) {
            // retVal is assigned only after both calls above complete, so an exception leaves the
            // result false.
            Log.stackTrace(e);
        }

        return retVal;
    }

    /**
     * Points GDProSupport at the disk directory of the stored primary filesystem root. Nothing
     * changes when no root is stored or no filesystem is found for it.
     */
    public static void setSourceDirectory() {
        String fsRoot = DescribeProjectSettings.getInstance().getPrimaryFileSystemRoot();

        if (fsRoot != null) {
            FileSystem fs = NBFileUtils.getFileSystem(fsRoot, true);

            if (fs != null) {
                String srcDir = FileUtil.toFile(fs.getRoot()).toString();

                GDProSupport.getGDProSupport().setProjectSourceDirectory(srcDir);
            }
        }
    }

    /**
     * A real disconnect releases menus, closes the workspace, releases the diagram manager's
     * objects and logs the session off; otherwise only sm_fakeDisconnected is set and the session
     * stays logged in. Both paths clear s_connected, notify the event manager, close the diagram
     * views and empty the tree.
     */
    public void disconnectFromDescribe(boolean realDisconnect) {
        Log.entry("Entering function ProjectController::disconnectFromDescribe");
        Log.out("ProjectController.disconnectFromDescribe(" + realDisconnect + ")");

        try {
            GDProSupport support = GDProSupport.getGDProSupport();

            if (support.isConnected()) {
                if (realDisconnect) {
                    GDAddinMenus.getInstance().releaseMenus();
                    support.closeCurrentWorkspace();
                    DescribeModule.diagramManager.releaseCOMObjects();
                    // Collection and finalization are requested between the release and logOff, so
                    // finalizers of the released objects get a chance to run before the session
                    // ends.
                    System.gc();
                    System.runFinalization();
                    support.logOff(true);
                } else {
                    // The flag is set only when the session is connected; the next
                    // connectToDescribe will skip logIn because of it.
                    sm_fakeDisconnected = true;
                }
            }

            // Cleared even when the session was not connected, so isConnected reports false after
            // any disconnect call.
            s_connected = false;

            EventManager.getEventManager().disconnectGDPro();

            closeUMLViews();

            // ...and clear the tree, for safety's sake
            GDDescribeComponent tc = GDDescribeComponent.getInstance();

            if (tc != null) {
                tc.removeAll();
            }
        } catch (Exception e) {
            Log.stackTrace(e);
        }
    }

    /**
     * Detaches the project but keeps the session logged in: it saves if needed, closes the
     * workspace and views, clears the tree and brings the filesystems view forward. If the save
     * step returns false, nothing else runs.
     */
    public void disconnectProjectFromDescribe() {
        Log.entry("Entering function ProjectController::disconnectProjectFromDescribe");

        try {
            GDProSupport support = GDProSupport.getGDProSupport();

            // Save current workspace, if needed
            if (!saveCurrentWorkspace()) {
                return;
            }

            support.closeCurrentWorkspace();

            DescribeModule.getInstance().close(3);
            closeUMLViews();

            // ...and clear the tree, for safety's sake
            GDDescribeComponent tc = GDDescribeComponent.getInstance();

            if (tc != null) {
                tc.removeAll();
            }

            // Bring the filesystems view back to the front
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    TopComponent filesystemsTop = WindowManager.getDefault().
                            findTopComponent("filesystems");

                    if (filesystemsTop != null) {
                        if (filesystemsTop.isOpened()) {
                            filesystemsTop.requestActive();
                        } else {
                            filesystemsTop.open();
                            filesystemsTop.requestActive();
                        }
                    }
                }
            });
        } catch (Exception e) {
            Log.stackTrace(e);
        }
    }

    /* Store the current project's information
    */
    private void storeConnectionInformation(String wsFile, String projFile) {
        // Null arguments are filled from the current workspace and default project; only non-null
        // values are written to the settings, so an existing stored value is kept when no
        // replacement is known.
        Log.entry("Entering function ProjectController::storeConnectionInformation");

        DescribeProjectSettings settings = DescribeProjectSettings.getInstance();

        if ((wsFile == null) && (GDProSupport.getCurrentWorkspace() != null)) {
            wsFile = GDProSupport.getCurrentWorkspace().getLocation();
        }

        if ((projFile == null) && (GDProSupport.getDefaultProject() != null)) {
            projFile = GDProSupport.getDefaultProject().getFileName();
        }

        try {
            if (settings != null) {
                if (wsFile != null) {
                    settings.setWorkspace(wsFile);
                }

                if (projFile != null) {
                    settings.setAssociatedProject(new File(projFile), false);
                }

                settings.setProjectVersion("6.0");
            }
        } catch (Exception e) {
            Log.stackTrace(e);
        }
    }

    /* Get the workspace and project locations from settings.
     * If the workspace location is unavailable, determine a new one from the project name
     */
    protected FilePaths getDescribeWorkspace(DescribeProjectSettings settings, String projectName) {
        // Returns the stored workspace and project paths when a workspace is recorded and no SCM
        // request is pending. Otherwise it computes paths with getWorkspacePath and saves them to
        // the settings, so later connects find them there.
        Log.entry("Entering function ProjectController::getDescribeWorkspace");

        if (settings == null) {
            settings = DescribeProjectSettings.getInstance();
        }

        // Runs on every call, before any early return, so s_needToUpgrade reflects this project
        // when handleConnectProject reads it.
        checkUpgradable(projectName);

        // During an SCM connect the stored workspace is ignored so getWorkspacePath can take the
        // SCM path.
        String wsFile = (scmWorkspacePath == null) ? settings.getWorkspace() : null;
        File projFile = settings.getAssociatedProject();

        Log.out("getDescribeWorkspace: Workspace path from settings object is " + wsFile + " for project " + projectName);

        // If we have a workspace setting for the project, return it.
        if ((wsFile != null) && (wsFile.trim().length() != 0)) {
            FilePaths paths = new FilePaths();
            paths.put("Workspace", new FilePath(wsFile));

            // The Project entry is added only when settings hold an associated project; without it
            // handleConnectProject opens every project in the workspace.
            if (projFile != null) {
                paths.put("Project", new FilePath(projFile));
            }

            return paths;
        }

        FilePaths paths = getWorkspacePath(projectName);

        if (paths == null) {
            return null;
        }

        FilePath workspace = paths.get("Workspace");
        FilePath project = paths.get("Project");

        if (workspace != null) {
            // Persisting the computed paths lets the next connect take the stored-settings branch
            // above.
            settings.setWorkspace(workspace.getPath());
        } else {
            Log.impossible("getDescribeWorkspace: No workspace path?");
        }

        if (project != null) {
            settings.setAssociatedProject(project.location);
        } else {
            Log.impossible("getDescribeWorkspace: No project path?");
        }

        return paths;
    }

    /**
     * Flags the project as upgradable when an old settings file exists under the user directory.
     * For netbeans.user "/home/u/.nb" and project "Shop" the folder checked is
     * /home/u/.nb/system/Projects/Shop/system/Services. If netbeans.user is unset, s_needToUpgrade
     * keeps its previous value.
     */
    private void checkUpgradable(String projectName) {
        //Find the path to 5.8 project files
        String userDir = System.getProperties().getProperty("netbeans.user");
        String sep = File.separator;

        if (userDir != null) {
            StringBuffer buf = new StringBuffer(userDir);
            buf.append(sep).append("system").append(sep).append("Projects").append(sep);
            buf.append(projectName);
            Log.out("user path =" + buf.toString());

            buf.append(sep).append("system").append(sep).append("Services");
            Log.out("user path =" + buf.toString());

            File dir = new File(buf.toString());
            File setFile = new File(dir, "com-lanronia-netbeans-options-DescribeFilterSettings.settings");

            if (!setFile.exists()) {
                s_needToUpgrade = false;
            } else {
                Log.out("5.8 project");
                s_needToUpgrade = true;
                // The upgradable flag is saved in the project settings before the old files are
                // deleted, so it survives once the marker file is gone.
                DescribeProjectSettings.getInstance().setUpgradable(true);
                deleteObsoleteSettings(dir);
            }
        }
    }

    /**
     * Each of the three settings files is deleted only if it exists and is writable; a failed
     * delete is not reported.
     */
    private void deleteObsoleteSettings(File dir) {
        File desFilterSettings = new File(dir, "com-lanronia-netbeans-options-DescribeDiagramFilterSettings.settings");

        if ((desFilterSettings != null) && desFilterSettings.exists() && desFilterSettings.canWrite()) {
            desFilterSettings.delete();
        }

        File desSymbFilterSettings = new File(dir, "com-lanronia-netbeans-options-DescribeSymbolFilterSettings.settings");

        if ((desSymbFilterSettings != null) && desSymbFilterSettings.exists() && desSymbFilterSettings.canWrite()) {
            desSymbFilterSettings.delete();
        }

        // This is the same file checkUpgradable tests for, so after a successful delete a later
        // check finds no file and sets s_needToUpgrade to false.
        File desSettings = new File(dir, "com-lanronia-netbeans-options-DescribeFilterSettings.settings");

        if ((desSettings != null) && desSettings.exists() && desSettings.canWrite()) {
            desSettings.delete();
        }
    }

    private void createDescribeWorkspace(boolean forceViews) {
        Runnable r = new Runnable() {
            public void run() {
            }
        };

        SwingUtilities.invokeLater(r);
    }

    protected String getNetBeansHome() {
        Log.entry("Entering function ProjectController::getNetBeansHome");

        // Null when the netbeans.home property is not set.
        return System.getProperties().getProperty("netbeans.home");
    }

    /**
     * Returns the default base directory for a project
     */
    protected String getDefaultBaseDir(String systemName) {
        // An empty stored base directory is replaced by <netbeans.home>/Development and saved
        // back. With sub-directories enabled the system name is appended: home "/opt/nb" and
        // "Shop" give /opt/nb/Development/Shop.
        Log.entry("Entering function ProjectController::getDefaultBaseDir");

        DescribeSettings settings = (DescribeSettings) DescribeSettings.findObject(DescribeSettings.class);
        String retVal = settings.getDefaultBaseDirectory();

        if ((retVal != null) && (retVal.length() <= 0)) {
            retVal = System.getProperties().getProperty("netbeans.home");
            retVal += File.separator + "Development";
            settings.setDefaultBaseDirectory(retVal);
        }

        if (settings.isCreateSubDirectory()) {
            retVal += File.separator + systemName;
        }

        return retVal;
    }

    /**
     * Set the default project for the current workspace
     *
     * @param systemName a .etd File; nothing happens if null
     */
    public static void setDescribeProject(File systemName) {
        // The checks run in order: null file, no connected project, the same file as the current
        // default project (compared ignoring case), then a file missing on disk; each returns with
        // nothing changed.
        if (systemName == null) {
            return;
        }

        if (!isProjectConnected()){
            return;
        }
        IProject project = GDProSupport.getDefaultProject();

        // If we're asked to set the same project again, no-op.
        if ((project != null) && project.getFileName().equalsIgnoreCase(systemName.toString())) {
            return;
        }

        if (!systemName.exists()) {
            return;
        }

        try {
            Log.out("Saving work");

            // Save current workspace, if needed
            if (!saveCurrentWorkspace()) {
                return;
            }

            // Close all diagrams before opening a new project
            DescribeModule.getInstance().closeAllDiagrams(3);

            // The old default project is removed only after the new one is imported, and only
            // when the import gave a project. On failure the settings are restored to the old
            // project's file, or cleared if there was none.
            IProject imported = GDProSupport.getGDProSupport().importProject(systemName.toString());

            if (imported != null) {
                GDProSupport.setDefaultProject(imported);

                // Now make sure the Java sdtuff lines up
                setSourceDirectory();

                GDProSupport.getGDProSupport().removeProject(project);
            }
        } catch (Exception e) {
            Log.stackTrace(e);

            NBUtils.showErrCode("Errors.AssociateProjectFailed.Text", new Object[] { systemName.toString() }, "Errors.AssociateProjectFailed.Title");

            if (project != null) {
                DescribeProjectSettings.getInstance().setAssociatedProject(new File(project.getFileName()), false);
            } else {
                DescribeProjectSettings.getInstance().setAssociatedProject(null, false);
            }
        }

        // Runs after both the success and the failure path, but not after the early returns above.
        expandProjectTree();
    }

    /** Seek out a GDSystemTreeComponent instance
     * @see GDSystemTreeComponent
     */
    public static void expandProjectTree() {
        // Expands the tree only when a GDSystemTreeComponent is found and is both valid and
        // visible.
        GDSystemTreeComponent c = (GDSystemTreeComponent) NBUtils.getComponent(GDSystemTreeComponent.class);

        if ((c != null) && c.isValid() && c.isVisible()) {
            c.expandTree();
        }
    }

    /**
     * Turns NetBeans Java synchronization on or off when its settings object exists; any failure
     * is logged and ignored.
     */
    private void setJavaSynchronizationEnabled(boolean enable) {
        try {
            JavaSynchronizationSettings jset = (JavaSynchronizationSettings) JavaSynchronizationSettings
              .findObject(JavaSynchronizationSettings.class);

            if (jset != null) {
                Log.out("Turning " + (enable ? "on" : "off") + " Java synchronization!");
                jset.setEnabled(enable);
            }
        } catch (Exception e) {
            Log.stackTrace(e);
        }
    }

    /** Finish details of connecting  a NetBeans project to Describe.
     *
     * @param paths
     * @param projectName
     */
    private void handleConnectProject(FilePaths paths, String projectName) {
        // Opens or creates the workspace and project named in paths. An existing workspace is
        // opened and its project created, opened, or all projects opened; a new workspace gets a
        // new project and a queued import or reverse-engineering step. It then stores the
        // connection, sets the source directory, marks and saves the settings and schedules a
        // mount or a save.
        Log.entry("Entering function ProjectController::handleConnectProject");
        Log.out("handleConnectProject: Connecting project " + projectName + " to " + paths);

        FilePath workspace = paths.get("Workspace");
        FilePath project = paths.get("Project");

        Log.out("handleConnectProject(): Workspace");

        boolean newWorkspace = workspace.create;
        // Both values are read before the checks below. File.canWrite returns false for a file
        // that does not yet exist, so a workspace about to be created reads as not writable.
        boolean workspaceWritable = workspace.location.canWrite();

        Log.out("handleConnectProject(): Workspace Writable : " + workspaceWritable);

        // Are we in the middle of a disconnect process?
        if (!DescribeProjectSettings.getInstance().isConnected()) {
            Log.out("handleConnectProject(): Disconnected, returning");

            return;
        }

        try {
            String workspacePath = (workspace != null) ? workspace.toString() : "";
            String projectPath = (project != null) ? project.toString() : "";

            Log.out("handleConnectProject(): Workspace path - " + workspacePath);

            // short circuit if already connected to prevent roundtrip duplication
            if (!newWorkspace && isConnected() && isProjectConnected()
              && GDProSupport.getCurrentWorkspace().getLocation().equalsIgnoreCase(workspacePath)
              && GDProSupport.getDefaultProject().getFileName().equalsIgnoreCase(projectPath)) {
                Log.out("handleConnectProject(): False alarm, returning");

                return;
            }
        } catch (Exception e) {
            Log.stackTrace(e);
        }

        // Disable Java synchronization while connecting
        setJavaSynchronizationEnabled(false);

        Log.out("handleConnectProject(): Synchronization forced");

        // clear previous diagrams
        DescribeModule.diagramManager.clearOpenStatus();

        Log.out("handleConnectProject(): Cleared Open Status");

        DescribeProjectSettings settings = DescribeProjectSettings.getInstance();

        Log.out("handleConnectProject(): DescribeProjectSettings - " + settings);

        //------------------------------------------------------------------
        // Clean up old workspace
        //------------------------------------------------------------------
        if (!settings.isConnected() && !newWorkspace) {
            GDProSupport.getGDProSupport().closeCurrentWorkspace();
        } else {
            Log.out("handleConnectProject(): Begin connecting");

            // Open the new workspace
            IWorkspace wks = null;

            GDProSupport gdpro = GDProSupport.getGDProSupport();

            if (!newWorkspace) {
                Log.out("handleConnectProject(): Opening workspace at " + workspace);
                // The current project is cleared before the other workspace is opened.
                GDProSupport.getGDProSupport().getProjectManager().setCurrentProject(null);

                gdpro.getProduct().getWorkspaceManager();
                gdpro.getProduct().getApplication();
                wks = gdpro.getProduct().openWorkspace(workspace.toString());
                Log.out("handleConnectProject(): Opened workspace - " + wks);

                GDProSupport.setCurrentWorkspace(wks);

                Log.out("Workspace location is " + wks.getLocation());

                ETList projs = wks.getWSProjects();

                // If the opened workspace already lists projects, the first one is used instead of
                // creating a new project: a requested Shop.etd with create set becomes the
                // location of the workspace's first listed project, and create is cleared.
                if ((projs.size() > 0) && (project != null) && project.create) {
                    IWSProject wsProj = (IWSProject) projs.get(0);
                    project.create = false;
                    project.location = new File(wsProj.getLocation());
                }

                if ((project != null) && project.create) {
                    project.makePath();
                    // The project is created under the project file's parent folder, named from
                    // the file name after NBUtils.stripExt, and becomes the default. A diagram is
                    // offered only when reverseEngineerProject returns false.
                    createWSProject(NBUtils.stripExt(project.location.getName()), project.location.getParent(), true);

                    IProject def = GDProSupport.getDefaultProject();

                    if (def != null) {
                        Log.out("openSystem: Calling createDiagram for " + def.getName());

                        if (!reverseEngineerProject()) {
                            createDiagram(def.getName());
                        }
                    }
                } else if (project != null) {
                    // An existing project file is opened and made the default project.
                    IProject def = GDProSupport.getGDProSupport().openProject(project.location);
                    GDProSupport.setDefaultProject(def);
                } else {
                    Log.out("ProjectController.handleConnectProject: Opening all projects in workspace for "
                      + NBUtils.getProjectName());
                    // With no Project entry, as after an SCM request, every project in the
                    // workspace is opened and the stored default XMIID is passed along.
                    GDProSupport.getGDProSupport().openAllProjects(settings.getDefaultXMIID());
                }

                createDescribeWorkspace(true);
            } else // Create a new workspace.
            {
                Log.out(" New workspace !!! check if upgrade needs to be done");

                // s_needToUpgrade was set by checkUpgradable during getDescribeWorkspace for this
                // same connect; when set, the user is told and the upgrade action enabled,
                // otherwise it is disabled.
                if (s_needToUpgrade) {
                    Log.out("To set upgrade enabled");
                    JOptionPane.showMessageDialog(NBUtils.getMainFrame(), DescribeModule.getString("Dialog.SystemUpgrade.Text"),
                      DescribeModule.getString("Dialog.ConfirmSystemUpgrade.Title"), JOptionPane.INFORMATION_MESSAGE);

                    ActionManager.getAction(GDSystemUpgradeAction.class).setEnabled(true);
                    settings.setUpgradable(true);
                } else {
                    ActionManager.getAction(GDSystemUpgradeAction.class).setEnabled(false);
                }

                String workspacePath = workspace.getPath();
                String workspaceName = workspace.getName();

                Log.out("Creating workspace '" + workspaceName + "' at " + workspacePath);

                // The path is prepared on disk before createWorkspace runs.
                workspace.makePath();

                wks = gdpro.getProduct().createWorkspace(workspacePath, workspaceName);
                GDProSupport.setCurrentWorkspace(wks);

                // With a Project entry its name and parent folder are used; otherwise the NetBeans
                // project name and the workspace file's parent folder.
                IProject p = (project != null)
                  ? createWSProject(project.getName(), project.location.getParent(), true)
                  : createWSProject(projectName, workspace.location.getParent(), true);

                if (p != null) {
                    Log.out("Created a new project " + p.getName());
                    Log.out("The xmiid = " + p.getXMIID());
                    // The new project's XMIID is saved so a later connect without a Project entry
                    // can pass it to openAllProjects.
                    settings.setDefaultXMIID(p.getXMIID());
                }

                createDescribeWorkspace(true);

                // The import or the reverse-engineering step is queued on the event queue rather
                // than run here, so it runs later in queue order.
                if (roseImportRunnable != null) {
                    GDProSupport.getGDProSupport().getEventQueue().queueRunnable(roseImportRunnable);
                } else {
                    GDProSupport.getGDProSupport().getEventQueue().queueRunnable(new Runnable() {
                        public void run() {
                            if (!reverseEngineerProject() && (p != null)) {
                                createDiagram(p.getName());
                            }
                        }
                    });
                }

                // Save the workspace
                GDProSupport.getGDProSupport().saveCurrentWorkspace();
            }

            // Record the current workspace and project.
            storeConnectionInformation(null, null);

            // The association is overwritten with the default project's file, or cleared when
            // there is no default project.
            if (GDProSupport.getDefaultProject() != null) {
                settings.setAssociatedProject(new File(GDProSupport.getDefaultProject().getFileName()), false);
            } else {
                settings.setAssociatedProject(null);
            }

            // Now make sure the Java sources line up
            setSourceDirectory();

            Runnable r = new Runnable() {
                public void run() {
                    expandProjectTree();
                }
            };

            SwingUtilities.invokeLater(r);

            // Mark as connected
            settings.setConnected(true);
            settings.save();

            // A newly created project with location prompting on gets a primary filesystem mounted
            // on the Swing event thread after the queued work; otherwise a writable existing
            // workspace is saved later on that thread.
            if ((project != null) && project.create) {
                /* For a newly created project, set up the primary
                 * filesystem once the queued work has run.
                 */
                GDProSupport.getGDProSupport().getEventQueue().queueRunnable(new Runnable() {
                    public void run() {
                        if (Preferences.isPromptProjectLocation()) {
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    mountPrimaryFileSystem();
                                }
                            });
                        }
                    }
                });
            } else if (workspaceWritable)
            {
                Log.out("Saving current workspace : " + GDProSupport.getCurrentWorkspace().getName());
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        GDProSupport.getGDProSupport().saveCurrentWorkspace();
                    }
                });
            }
        }

        Log.exit("Done with handleConnectProject");
    }

    /** Select a primary filesystem for this project if none is set yet
     */
    private static void mountPrimaryFileSystem() {
        // Asks for a primary filesystem only when the settings hold no primary root;
        // getPrimaryDirectory stores whatever root it finds.
        DescribeProjectSettings settings = DescribeProjectSettings.getInstance();
        String primaryFS = settings.getPrimaryFileSystemRoot();

        if (primaryFS == null) {
            try {
                getPrimaryDirectory(false);
            } catch (Exception e) {
                Log.stackTrace(e);
            }
        }
    }

    /** Depending on user preferences, offer to create a new diagram and add it
     * to the workspace
     */
    private void createDiagram(final String projectName) {
        // No dialog when the preference is off or an import is pending.
        if (!Preferences.isCreateNewDiagram() || (roseImportRunnable != null)) {
            return;
        }

        // We only proceed if we are not importing a rose file
        final Runnable r = new Runnable() {
            public void run() {
                try {
                    Log.out("New diagram for new project:" + projectName);

                    NBDiagramManager dm = (NBDiagramManager) GDProSupport.getGDProSupport().getDiagramManager();

                    IApplication app = GDProSupport.getGDProSupport().getApplication();
                    IProject proj = app.getProjectByName(projectName);
                    dm.doNewDiagramDialog(proj, 4, 65535);

                    Log.out("Done with new diagram dialog");
                } catch (Exception e) {
                    Log.stackTrace(e);
                }
            }
        };

        /* Run the dialog now if the main window is showing; otherwise hand it
         * to the last project tree component that isn't added yet.
         */
        try {
            // SwingUtilities.invokeAndWait throws an Error when called on the event dispatch
            // thread, so this method must be called from another thread; it blocks until the check
            // below has run.
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    if (NBUtils.getMainFrame().isVisible() && NBUtils.getMainFrame().isShowing()) {
                        r.run();
                    } else {
                        // While the main frame is hidden, the dialog is handed to the last tree
                        // component as its payload. If that component is already added, or none
                        // exists, the dialog runs at once instead.
                        GDSystemTreeComponent tc = GDSystemTreeComponent.getLastComponent();

                        if ((tc != null) && tc.isAdded()) {
                            tc = null;
                        }

                        if (tc == null) {
                            r.run();
                        } else
                        {
                            tc.setPayload(r);
                        }
                    }
                }
            });
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        } catch (InvocationTargetException ex) {
            ex.printStackTrace();
        }

        return;
    }

    // ----- New Dialog Handling Code

    private boolean userWantsRE(int fileCount) {
        // Asks whether to reverse engineer the project's Java files, showing the project name and
        // file count. Closing the dialog leaves a non-Integer value, so ans stays YES_OPTION and
        // the result is true.
        Frame main = NBUtils.getMainFrame();
        String title = DescribeModule.getString("Dialog.ConfirmRE.Title");
        String msg = DescribeModule.getString("Dialog.ConfirmRE.Text", new Object[] {
          NBUtils.getProjectName(), new Integer(fileCount)
        });

        JOptionPane pane = new JOptionPane(msg, JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION);
        HelpCtx.setHelpIDString(pane, "DDEToolsReverseEngineering2_htm_wp1562384"); //NOI18N
        JDialog dialog = pane.createDialog(main, title);
        dialog.show();

        Object selectedValue = pane.getValue();
        int ans = JOptionPane.YES_OPTION;

        if (selectedValue instanceof Integer) {
            ans = ((Integer) selectedValue).intValue();
        }

        return ans == JOptionPane.YES_OPTION;
    }

    private boolean reverseEngineerProject() {
        // Java files are gathered from every writable local or VCS filesystem; with none found no
        // question is asked and false is returned, which lets the callers offer a new diagram.
        ArrayList fs = getWritableFileSystems();
        Collection javafiles = NBFileUtils.findJavaFiles(fs);

        if (!javafiles.isEmpty() && userWantsRE(javafiles.size())) {
            FSUpdateAction.reverseEngineer(javafiles);
            return true;
        }

        return false;
    }

    /**
     * Asks for a directory to mount. The chooser starts in the current workspace's parent folder
     * when workspace prompting is on, otherwise in the first filesystem's root if it is local or
     * VCS. Returns the picked directory, or null.
     */
    public static File getDirectoryForMount() {
        DirectoryMountDialog dmd = new DirectoryMountDialog();
        if (Preferences.isPromptWksLocation()) {
            // Our first shot should be the current workspace directory
            IWorkspace wks = GDProSupport.getCurrentWorkspace();

            if (wks != null) {
                String wksPath = wks.getLocation();
                dmd.getDirChooser().setCurrentDirectory((new File(wksPath)).getParentFile());
            }
        } else {
            // Find some plausible value
            FileSystem fs = NBFileUtils.getFirstFileSystem(null);

            if (fs instanceof LocalFileSystem) {
                File dir = ((LocalFileSystem) fs).getRootDirectory();

                dmd.getDirChooser().setCurrentDirectory(dir);
            } else if (fs instanceof VcsFileSystem) {
                File dir = ((VcsFileSystem) fs).getRootDirectory();

                dmd.getDirChooser().setCurrentDirectory(dir);
            }
        }

        String title = DescribeModule.getString("Dialog.MountPrimary.Title");
        DialogDescriptor desc = new DialogDescriptor(dmd, title);
        desc.setOptions(new Object[0]);
        desc.setClosingOptions(new Object[0]);
        desc.setHelpCtx(new HelpCtx("DDEUsingWorkingWith44a_htm")); //NOI18N

        Dialog d = DialogDisplayer.getDefault().createDialog(desc);

        dmd.setParentDialog(d);
        // DialogDescriptor dialogs are modal by default, so show() blocks until the panel closes
        // the dialog.
        d.show();
        d.dispose();
        GDProSupport.setForceShowViews(true);

        return dmd.getSelectedFile();
    }

    /**
     * Search all local and VCS filesystems to find a writable file system
     * root.
     * <br>
     * If no filesystem is found, ask for a new directory. If that works, create
     * a new LocalFileSystem with the directory as its root.
     *
     * @return a writable filesystem root. Expect null in the shutdown case.
     */
    private static File getWritableFileSystemRoot() {
        // Finds a writable root, waiting up to about three seconds for the sample filesystem to be
        // replaced. It returns the root from findExistingFileSystemRoot, which may be null when
        // nothing is chosen.
        int waitIters = 3;
        File root;

        for (;;) {
            // A timed-out wait resets the counter to 3.
            if (!waitForRepositoryUpdate()) {
                waitIters = 3;
            }

            // The Repository is locked while the check, removal and lookup run, and
            // findExistingFileSystemRoot may show dialogs while the lock is held. If no wait is
            // needed the short-circuit skips removeDudFilesystems; otherwise it runs and, since it
            // returns true, the root is looked up.
            synchronized (Repository.getDefault()) {
                if (!needRepositoryWait() || removeDudFilesystems() || (waitIters-- < 0)) {
                    root = findExistingFileSystemRoot();
                    Log.out("Root of filesystem is " + root);

                    return root;
                }
            }
        }
    }

    /** Eliminate the NetBeans Sample project filesystem, if present.
     */
    private static boolean removeDudFilesystems() {
        // Unmounts every writable, valid local filesystem whose root equals the sample directory,
        // and returns true whether or not one was found.
        Repository repos = Repository.getDefault();
        Enumeration e = repos.getFileSystems();

        while (e.hasMoreElements()) {
            FileSystem fs = (FileSystem) e.nextElement();

            if (fs instanceof LocalFileSystem) {
                if (fs.isValid() && !fs.isReadOnly()) {
                    File root = ((LocalFileSystem) fs).getRootDirectory();

                    if (root.equals(new File(NBFileUtils.getSampleDirectory()))) {
                        repos.removeFileSystem(fs);
                    }
                }
            }
        }

        return true;
    }

    /** Find a writable filesystem, returning its root, or get one from scratch
     */
    private static File findExistingFileSystemRoot() {
        // Even a single writable filesystem goes through the chooser dialog; with none, the user
        // picks a directory, which is then mounted and stored as the primary root.
        ArrayList filesystems = getWritableFileSystems();

        Log.out("Found " + filesystems.size() + " file systems.");

        for (int i = 0; i < filesystems.size(); i++) {
            FileSystem fs = (FileSystem) filesystems.get(i);
            Log.out(i + ")" + fs.getDisplayName());
        }

        // check here as to whether we found any
        return (filesystems.size() > 0) ? chooseFileSystem(filesystems) : mountDescribeFileSystem(getDirectoryForMount());
    }

    /** Ask the user which (of multiple) filesystems to use
     * as the root for a new project.
     *
     * @param filesystems list of filesystems
     * @return the selected filesystem or null if none
     */
    private static File chooseFileSystem(ArrayList filesystems) {
        // The list is copied into an array for the chooser. The result is null when the user picks
        // nothing or the chosen root is not a file on disk, since FileUtil.toFile returns null
        // then.
        AbstractFileSystem[] fs = new AbstractFileSystem[filesystems.size()];
        filesystems.toArray(fs);

        FileSystemChooser chooser = new FileSystemChooser(null, DescribeModule
          .getString("Dialog.ChooseFileSystem.Title"), DescribeModule
          .getString("Dialog.ChooseFileSystem.Label"), fs);

        chooser.show();

        AbstractFileSystem selected = chooser.getSelected();
        GDProSupport.setForceShowViews(true);

        File retVal = null;

        if (selected != null) {
            FileObject obj = selected.getRoot();

            if (obj != null) {
                retVal = FileUtil.toFile(obj);
            }
        }

        return retVal;
    }

    // ----- Helper routines

    /** Build a list of all valid, visible, writable LocalFileSystem and
     * VcsFileSystem filesystems whose root directory exists.
     *
     * @return all user-selectable filesystems
     */
    public static ArrayList getWritableFileSystems() {
        ArrayList list = new ArrayList();
        Repository repos = Repository.getDefault();
        Enumeration e = repos.getFileSystems();

        while (e.hasMoreElements()) {
            FileSystem fs = (FileSystem) e.nextElement();

            if (fs instanceof LocalFileSystem) {
                if (fs.isValid() && !fs.isReadOnly()) {
                    LocalFileSystem lfs = (LocalFileSystem) fs;
                    File rootDir = lfs.getRootDirectory();

                    // A mounted root that was deleted from disk, or is not a directory, is left
                    // out.
                    if ((rootDir != null) && rootDir.exists() && rootDir.isDirectory()) {
                        list.add(fs);
                    }
                }
            }
            else if (fs instanceof VcsFileSystem) {
                if (fs.isValid() && !fs.isReadOnly()) {
                    VcsFileSystem vfs = (VcsFileSystem) fs;
                    File rootDir = vfs.getRootDirectory();

                    if ((rootDir != null) && rootDir.exists() && rootDir.isDirectory()) {
                        list.add(fs);
                    }
                }
            }
        }

        return list;
    }

    /** Used to flag a potential sample project conflict, in which
     * we need to wait for things to settle.
     *
     * @return true if the only writable filesystem is the sample directory.
     */
    private static boolean needRepositoryWait() {
        // True only when exactly one writable filesystem is listed, it is local, and its root
        // equals the sample directory ignoring case. A project named exactly like the localized
        // default title never needs a wait.
        String name = NBUtils.getProjectName();

        // If no project exists, we cannot have problems
        if (name.equals(DescribeModule.getString("Projects.Default.Title"))) {
            return false;
        }

        ArrayList fs = getWritableFileSystems();

        if ((fs.size() == 1) && (fs.get(0) instanceof LocalFileSystem)) {
            LocalFileSystem lfs = (LocalFileSystem) fs.get(0);
            String rootDir = lfs.getRootDirectory().toString();
            String sampleDir = NBFileUtils.getSampleDirectory();

            return rootDir.equalsIgnoreCase(sampleDir);
        }

        return false;
    }

    /** Waits up to three seconds while the only writable filesystem is the
     * sample directory.
     *
     * @return false if the wait timed out.
     */
    private static boolean waitForRepositoryUpdate() {
        String name = NBUtils.getProjectName();

        // If no project exists, we cannot have problems
        if (name.equals(DescribeModule.getString("Projects.Default.Title"))) {
            return true;
        }

        ArrayList fs = getWritableFileSystems();
        // Worked through: 3000 ms of budget in 50 ms sleeps. If the sample filesystem stays alone,
        // the budget reaches 0 after 60 sleeps, one more sleep makes it -50, the loop ends and
        // false is returned after about 3050 ms.
        int sampleWait = 3000;

        if ((fs.size() == 1) && (fs.get(0) instanceof LocalFileSystem)) {
            LocalFileSystem lfs = (LocalFileSystem) fs.get(0);
            String rootDir = lfs.getRootDirectory().toString();
            String sampleDir = NBFileUtils.getSampleDirectory();

            if (rootDir.equalsIgnoreCase(sampleDir)) {
                do {
                    try {
                        Thread.sleep(50);
                        sampleWait -= 50;
                    } catch (InterruptedException ie) {
                        // An interrupt ends the wait early with budget left, so the method returns
                        // true.
                        break;
                    }
                } while ((sampleWait >= 0) && ((fs = getWritableFileSystems()) != null) && (fs.size() == 1)
                  && (fs.get(0) == lfs));
            }
        }

        return sampleWait >= 0;
    }

    /** Master control method for setting a Describe "primary" directory.
     *
     * @param forceSelection true if user insists on selecting a new directory, whether one is defined or not.
     * @return non-null if there is a primary directory for this project
     */
    public static File getPrimaryDirectory(boolean forceSelection) {
        // Stores the found root in the static selected field and as the project's primary
        // filesystem root, then updates the source directory. Errors are logged and give null.
        try {
            selected = getWritableFileSystemRoot();

            if (selected != null) {
                DescribeProjectSettings.getInstance().setPrimaryFileSystemRoot(selected.toString());
                setSourceDirectory();
            }

            return selected;
        } catch (Exception e) {
            Log.stackTrace(e);

            return null;
        } finally {
            if (selected != null) {
                Log.out("PC: Selected dir is " + selected);
                Log.out("PC: canWrite - " + selected.canWrite());
            }
        }
    }

    private static boolean confirmNoFileSystemDisconnect() {
        String msg = DescribeModule.getString("Dialog.ConfirmNoFileSystem.Text");
        String title = DescribeModule.getString("Dialog.ConfirmNoFileSystem.Title");

        Frame main = NBUtils.getMainFrame();
        // A closed dialog returns CLOSED_OPTION, which counts as no.
        int ans = JOptionPane.showConfirmDialog(main, msg, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

        return (ans == JOptionPane.YES_OPTION);
    }

    /**
     * Mounts a directory as a LocalFileSystem and records it as the primary root. A directory
     * already mounted as a writable filesystem is returned as is, without touching the settings; a
     * failed mount shows an error and returns null.
     */
    public static File mountDescribeFileSystem(File drive) {
        if (drive == null) {
            return null;
        }

        ArrayList filesystems = getWritableFileSystems();

        for (int i = 0; i < filesystems.size(); i++) {
            AbstractFileSystem afs = (AbstractFileSystem) filesystems.get(i);
            File rootFile = FileUtil.toFile(afs.getRoot());

            // If we're already here, so to speak, return the original drive.
            if (drive.equals(rootFile)) {
                return drive;
            }
        }

        LocalFileSystem fs = new LocalFileSystem();

        try {
            // setRootDirectory rejects a directory that cannot be used, and that exception lands
            // in the catch below.
            fs.setRootDirectory(drive);

            DescribeProjectSettings.getInstance().setPrimaryFileSystemRoot(drive.toString());

            Repository rep = Repository.getDefault();
            rep.addFileSystem(fs);
        } catch (Exception e) {
            NBUtils.showErrCode("Error.MountFailed.Text", new Object[] { drive }, "Error.MountFailed.Title");

            drive = null;
        }

        return drive;
    }

    /**
     * Same mounting steps as mountDescribeFileSystem, but the settings' primary root is not
     * changed.
     */
    private static File mountFileSystem(File drive) {
        if (drive == null) {
            return null;
        }

        ArrayList filesystems = getWritableFileSystems();

        // Don't do this if we're already mounted
        for (int i = 0; i < filesystems.size(); i++) {
            AbstractFileSystem afs = (AbstractFileSystem) filesystems.get(i);

            if (drive.equals(FileUtil.toFile(afs.getRoot()))) {
                return drive;
            }
        }

        LocalFileSystem fs = new LocalFileSystem();

        try {
            fs.setRootDirectory(drive);

            Repository rep = Repository.getDefault();
            rep.addFileSystem(fs);
        } catch (Exception e) {
            NBUtils.showErrCode("Error.MountFailed.Text", new Object[] { drive }, "Error.MountFailed.Title");

            drive = null;
        }

        return drive;
    }

    /**
     * Create a proejct named projName in the current workspace.
     *
     * @param projName Name of new project
     * @param basedir Base directory of the project
     * @param defaultProject Whether the project becomes the default project
     */
    private static IProject createWSProject(String projName, String basedir, boolean defaultProject) {
        // Reuses a workspace project of that name or creates and saves one under the workspace
        // base directory, then opens it and looks up its IProject by name. That project becomes
        // current, and default if requested. Returns null when no workspace is open or no project
        // of that name is found.
        Log.entry("Entering function ProjectController::createWSProject");
        Log.out(" In createWSProject " + projName + "dir = " + basedir + "defaultproject ? " + defaultProject);

        IWorkspace wks = GDProSupport.getCurrentWorkspace();

        if (wks == null) {
            Log.out("\nWORKSPACE NULL\n");

            return null;
        }

        IWSProject wsProj = null;

        if ((wsProj = wks.getWSProjectByName(projName)) == null) {
            try {
                String wsPath = wks.getBaseDirectory();
                FileObject[] root = FileUtil.fromFile(new File(wsPath));

                // FileUtil.fromFile returns no FileObjects when the base directory is not under a
                // mounted filesystem, and then no folder is created here.
                if (root != null && root.length > 0) {
                    boolean isClearCase = isClearCaseFilesystem(root[0]);
                    createFolderClearCaseHack(root[0], projName, isClearCase);
                }

                String projPath = wsPath + File.separator + projName;

                wsProj = wks.createWSProject(projPath, projName);
                // An IOException from folder creation or saving is swallowed, and the project is
                // still opened by name below.
                wsProj.save(projPath);
            } catch (IOException e) {}
        }

        wks.openWSProjectByName(projName);

        IProject p = null;

        IApplication app = GDProSupport.getGDProSupport().getApplication();
        p = app.getProjectByName(projName);

        if (p != null) {
            GDProSupport.setCurrentProject(p.getName());

            if (defaultProject) {
                // The default-project tag is written onto the model project as well as set in
                // GDProSupport.
                JavaClassUtils.setTaggedValue(p, "DefaultProject", "true");
                GDProSupport.setDefaultProject(p);
            }
        }

        return p;
    }

    /**
     * True only when the object's filesystem root has an FS_DISPLAY_NAME attribute equal to the
     * literal checked here; an invalid file state gives false.
     */
    public static boolean isClearCaseFilesystem(FileObject obj) {
        boolean retVal = false;

        try {
            FileSystem fs = obj.getFileSystem();

            if (fs != null) {
                FileObject root = fs.getRoot();

                if ("ClearCase".equals(root.getAttribute("FS_DISPLAY_NAME"))) {
                    retVal = true;
                }
            }
        } catch (FileStateInvalidException ex) {}

        return retVal;
    }

    /** Create a new IDE folder.
    *
    * On a ClearCase filesystem the folder is created through the VCS
    * mkdir action instead of directly.
    *
    * @param folder a parent folder to create (sub)folder to
    * @param name name of folder
    * @param putToVCS if true then the folder is added to VCS
    * @return the new folder just created
    * @exception IOException if the folder cannot be created
    */
    public static FileObject createFolderClearCaseHack(FileObject folder, String name, boolean putToVCS)
      throws IOException {
        // For the VCS case the folder path is built with '/': parent "models" and name "Shop" give
        // "models/Shop", and a root parent with an empty path gives "Shop". Setting the root
        // attribute hands creation to the filesystem, so the lookup after refresh returns null if
        // the folder does not exist yet.
        FileObject result = null;

        String folderName = null;

        if (putToVCS) {
            folderName = folder.getPath();

            if ((folderName.length() > 0) && !folderName.endsWith("/")) {
                folderName = folderName + "/";
            }

            folderName = folderName + name;

            // post a command to VCS command to create folder as
            // VCS_MKDIR_ACTION atribute needs to be set to root attribute
            folder.getFileSystem().getRoot().setAttribute("VCS_MKDIR_ACTION", folderName);

            folder.refresh();
            result = folder.getFileObject(name);
        } else {
            result = FileUtil.createFolder(folder, name);
        }

        return result;
    }

    public static boolean inIgnoreList(String projName) {
        Log.entry("Entering function ProjectController::inIgnoreList");

        // The resource string is a '/'-delimited list, and the name is lower-cased and wrapped
        // before searching: "Shop" looks for "/shop/", so only lower-case entries can match.
        return DescribeModule.getString("InvalidProjects").indexOf("/" + projName.toLowerCase() + "/") != -1;
    }

    public static void upgradeSystem() {
        try {
            // Every Throwable from the upgrade is caught and printed, so a failed upgrade never
            // propagates to the caller.
            doUpgradeSystem();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static IProject removeDefaultProject() {
        // Removes the workspace entry for the default project, matched by name, and returns the
        // old project even when no entry was found; null when there is no default project.
        IProject oldProj = GDProSupport.getDefaultProject();

        if (oldProj != null) {
            Log.out("doUpgradeSystem(): Default project is " + oldProj.getName());

            IWSProject wsProj = GDProSupport.getCurrentWorkspace().getWSProjectByName(oldProj.getName());

            if (wsProj != null) {
                Log.out("doUpgradeSystem(): Removing project " + wsProj.getName());
                GDProSupport.getCurrentWorkspace().removeWSProject(wsProj);
            } else {
                Log.out("doUpgradeSystem(): Can't find project " + oldProj.getName());
            }
        }

        return oldProj;
    }

    private static void importProject(IProject proj) {
        IApplication app = GDProSupport.getGDProSupport().getApplication();

        try {
            // A failed import is only logged; the project is still made current and default and
            // recorded as associated.
            app.importProject(GDProSupport.getCurrentWorkspace(), proj);
        } catch (Exception e) {
            Log.stackTrace(e);
        }

        GDProSupport.setCurrentProject(proj.getName());
        JavaClassUtils.setTaggedValue(proj, "DefaultProject", "true");
        GDProSupport.setDefaultProject(proj);

        // Mark as associated so we can reconnect unambiguously
        DescribeProjectSettings.getInstance().setAssociatedProject(new File(proj.getFileName()));
        expandProjectTree();
    }

    /** Upgrade the current workspace
     */
    private static void doUpgradeSystem() {
        // The old default project is removed before upgrading its file. If upgradeSystem gives no
        // file, the old project is imported back and an error shown; otherwise the upgrade flag
        // and action are turned off and the new file is opened and made default.
        IProject defaultProject = removeDefaultProject();

        String projFile = null;

        try {
            projFile = GDProSupport.getGDProSupport().upgradeSystem(defaultProject.getFileName(),
              GDProSupport.SU_IDE_NONE);
        } catch (Exception e) {
            Log.stackTrace(e);
        }

        Log.out("Upgrade done, project file is " + projFile);

        // Was the attempt successful?
        if (projFile == null) {
            // Put the old project back.
            importProject(defaultProject);

            JOptionPane.showMessageDialog(NBUtils.getMainFrame(),
              DescribeModule.getString("Dialog.SystemUpgrade.ErrorDialogText"),
              DescribeModule.getString("Dialog.ConfirmSystemUpgrade.ErrorDialogTitle"),
              JOptionPane.ERROR_MESSAGE);

            return;
        }

        DescribeProjectSettings.getInstance().setUpgradable(false);
        ActionManager.getAction(GDSystemUpgradeAction.class).setEnabled(false);

        GDProSupport gdPro = GDProSupport.getGDProSupport();
        IApplication app = gdPro.getApplication();

        IProject proj = null;

        try {
            proj = app.openProject(projFile);
        } catch (Exception pe) {
            Log.stackTrace(pe);
        }

        if (proj != null) {
            Log.out("Importing project " + projFile);
            expandProjectTree();
            GDProSupport.setDefaultProject(proj);

            String sourceDir = proj.getSourceDir();

            // The upgraded project's source directory is mounted and stored as primary root only
            // when it is set and exists on disk.
            if ((sourceDir != null) && (new File(sourceDir)).exists()) {
                mountDescribeFileSystem(new File(sourceDir));
            }
        } else {
            // Reached when the upgraded file could not be opened; the old project was already
            // removed and is not restored on this path.
            JOptionPane.showMessageDialog(NBUtils.getMainFrame(),
              DescribeModule.getString("Dialog.SystemUpgrade.ErrorDialogText"),
              DescribeModule.getString("Dialog.ConfirmSystemUpgrade.ErrorDialogTitle"),
              JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * True means the caller may go on. When s_connected is false it returns false, so
     * doConnectProjectToDescribe, setDescribeProject and disconnectProjectFromDescribe all return
     * early for a session not logged in.
     */
    public static boolean saveCurrentWorkspace() {
        //Find out if we need to save the workspace being closed.
        if (!isConnected()) {
            return false;
        }

        try {
            IWorkspace wks = GDProSupport.getCurrentWorkspace();

            // No open workspace, or one without unsaved changes, needs no save.
            if ((wks == null) || !wks.isOpen() || !wks.isDirty()) {
                return true;
            }

            Log.out("Preference for user save = " + Preferences.isPromptSaveWorkspace());

            // The question is asked whatever the save preference. A YES_NO dialog returns YES, NO
            // or CLOSED; closing it stops the caller.
            int ans = userConfirmedSave(wks.getName());

            // Did we try to cancel? If so, stop handling the workspace
            if ((ans == JOptionPane.CANCEL_OPTION) || (ans == JOptionPane.CLOSED_OPTION)) {
                return false;
            }

            // If we were supposed to prompt for saving, but did not save,
            // we are done.
            if (Preferences.isPromptSaveWorkspace() && (ans != JOptionPane.YES_OPTION)) {
                return true;
            }

            // Otherwise, go ahead. We're either set to always save or user
            // choose yes.
            GDProSupport.getGDProSupport().saveCurrentWorkspace();

            return true;
        } catch (Exception e) {
            Log.stackTrace(e);

            // A failure while saving is logged and still reported as true, so the caller carries
            // on.
            return true;
        }
    }

    /** Ask the user whether to save a workspace.
     *
     * @param wksName Name of workspace to ask about saving.
     */
    private static int userConfirmedSave(String wksName) {
        Log.out("ask user to confirm save");

        String msg = DescribeModule.getString("Dialog.SaveWorkspace.Text", new Object[] {
          wksName
        });
        String title = DescribeModule.getString("Dialog.SaveWorkspace.Title");

        Frame main = NBUtils.getMainFrame();

        return JOptionPane.showConfirmDialog(main, msg, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
    }

    /** Is the currently selected NetBeans project one that Describe has already registered as connected?
    *
    * @return True if the project settings are marked connected
    */
    public static boolean isProjectMarkedConnected() {
        DescribeProjectSettings settings = DescribeProjectSettings.getInstance();

        // Reflects only the settings flag, not whether a workspace is open.
        return settings.isConnected();
    }

    /** Get the ProjectController's overall impression of Project/Project/Describe state
     *
     * @return True if the current NetBeans and Describe workspace and Describe project match
     */
    public static boolean isProjectConnected() {
        DescribeProjectSettings settings = DescribeProjectSettings.getInstance();

        Log.out("isProjectConnected()");

        // All four must hold: logged in, a current workspace, a default project and settings
        // marked connected.
        if (isConnected() && (GDProSupport.getCurrentWorkspace() != null)
          && (GDProSupport.getDefaultProject() != null) && isProjectMarkedConnected()) {
            /* Check that:
             *  - the stored workspace is the current workspace
             *  - the associated project, if any, is the default project
             */
            String dbname = settings.getWorkspace();
            File proj = settings.getAssociatedProject();
            String location = GDProSupport.getCurrentWorkspace().getLocation();
            IProject defaultProj = GDProSupport.getDefaultProject();

            // Paths are compared ignoring case, so a stored "C:\W\Shop.etw" matches a location of
            // "c:\w\shop.etw". A null stored workspace gives false; a null associated project
            // accepts any default project.
            return ((dbname != null) && dbname.equalsIgnoreCase(location))
              && ((proj == null) || ((defaultProj != null) && proj.toString().equalsIgnoreCase(
              defaultProj.getFileName())));
        } else {
            Log.out("isProjectConnected(): Current WKs - " + GDProSupport.getCurrentWorkspace());
            Log.out("isProjectConnected(): Default Proj - " + GDProSupport.getDefaultProject());
            Log.out("isProjectConnected(): Is marked connected - " + isProjectMarkedConnected());
            Log.out("isProjectConnected(): Returning false");

            return false;
        }
    }

    /** An indication of whether NetBeans and the CDInterface/Product objects are "connected" in <b>some</b> way.
    *
    * @return True if the NetBeans and Describe are essentially in communication.
    */
    public static boolean isConnected() {
        return s_connected;
    }

    /** Stores whether Describe should be connected.
     * @param markedConnected True if a project is hooked up to Describe, false if not so hooked up.
     */
    public static void setMarkedConnected(boolean markedConnected) {
        // The true argument makes findObject create the settings instance when it does not exist
        // yet.
        DescribeSettings settings = (DescribeSettings) DescribeSettings.findObject(DescribeSettings.class, true);

        // Unmarking while a project is connected saves the project settings first so their current
        // state is kept.
        if (!markedConnected && isProjectConnected()) {
            DescribeProjectSettings.getInstance().save();
        }

        settings.setConnectToDescribe(markedConnected);

        // Menus may have changed, so force a reload
        GDAddinMenus.setDirty(true);
    }

    /** Retrieve whether a project has been marked as connected
     *
     * @return True if Describe is set to connect.
     */
    public static boolean isMarkedConnected() {
        DescribeSettings settings = (DescribeSettings) DescribeSettings.findObject(DescribeSettings.class, true);

        return settings.isConnectToDescribe();
    }

    /**
     * Reactivate Describe Model views that have been flagged for revival.
     * The project tree is revived first.
     *
     * @see #addComponentForRevival
     */
    protected void reactivateDormantViews() {
        // The first GDSystemTreeComponent in the list is revived and removed first, then every
        // remaining entry in list order, then the list is emptied. For [diagram, tree, props] the
        // order is tree, diagram, props.
        Log.out("reactivateDormantViews: Reactivating " + s_revivableComponents.size() + " views");
        Log.out("ProjectController: Project connected : " + isConnected());

        for (int i = 0; i < s_revivableComponents.size(); i++) {
            DescribeTopComponent dtc = (DescribeTopComponent) s_revivableComponents.get(i);

            if (dtc instanceof GDSystemTreeComponent) {
                Log.out("ProjectController:reactivateDormantViews: Reviving project tree");
                dtc.revive();
                s_revivableComponents.remove(i);

                break;
            }
        }

        for (int i = 0; i < s_revivableComponents.size(); i++) {
            DescribeTopComponent dtc = (DescribeTopComponent) s_revivableComponents.get(i);

            Log.out("ProjectController:reactivateDormantViews: Reviving " + dtc);
            dtc.revive();
        }

        s_revivableComponents.clear();
    }

    /**
     * Mark a Describe top level component as having a pending revive() request.
     *
     * @see #reactivateDormantViews
     */
    public static void addComponentForRevival(DescribeTopComponent dtc) {
        Log.out("ProjectController: Adding " + dtc + " to revive queue");
        // Duplicates are not filtered, so a component added twice is revived twice.
        s_revivableComponents.add(dtc);
    }

    /**
     * Base folder name that getDefaultWorkspaceLocation(true) puts under projectRoot.
     */
    public static final String WKS_ROOT = "Describe";
    public static Timer workspaceMonitor = null;

    /**
     * Callbacks GDProSupport makes into the IDE: deletion prompts, the main frame, menu refresh on
     * revival, project renaming and the IDE type.
     */
    private static class NBIDEManager extends IDEManagerAdapter {
        public void confirmDeleteSourceFile(File deletedFile) {
            String deleteFileChoice = Preferences.getDeleteFileWithArtifact();

            Log.out("confirmDeleteSourceFile: Choice - " + deleteFileChoice);

            // A null preference or PSK_NEVER does nothing, PSK_ASK shows the confirmation dialog,
            // PSK_ALWAYS deletes at once, and any other value does nothing. Values are compared
            // ignoring case.
            if ((deleteFileChoice != null) && !"PSK_NEVER".equalsIgnoreCase(deleteFileChoice)) {
                if ("PSK_ASK".equalsIgnoreCase(deleteFileChoice)) {
                    Log.out("confirmDeleteSourceFile: SourceFileDeleteConfirmationDialog called");

                    SourceFileDeleteConfirmationDialog dialog = new SourceFileDeleteConfirmationDialog(NBUtils.getMainFrame(),
                      "", true, deletedFile);
                    dialog.show();
                } else if ("PSK_ALWAYS".equalsIgnoreCase(deleteFileChoice)) {
                    deleteFile(deletedFile);
                }
            }
        }

        /* Deletes the given source file through the event processor.
         */
        public void deleteFile(File file) {
            // Passes the path string to the shared event processor, so deletions go through the
            // same object as model change events.
            sm_eventProcessor.deleteFile(file.toString());
        }

        /** Return the top frame
         *
         * @see com.lanronia.integration.IIDEManager#getTopFrame()
         */
        public Frame getTopFrame() {
            try {
                // Any failure getting the main frame is logged and gives null.
                return NBUtils.getMainFrame();
            } catch (Exception e) {
                Log.stackTrace(e);

                return null;
            }
        }

        /**
         * Helper method for revived views; forces a refresh of the menus.
         * @see com.lanronia.integration.IIDEManager#reviveDescribeObjects
         */
        public void reviveDescribeObjects() {
            Log.out("ProjectController.reviveDescribeObjects!");

            // Only flags the menus for a forced refresh; the reload happens wherever that flag is
            // read.
            GDAddinMenus.setForceRefresh(true);
        }

        /** Renames the current NetBeans project after the Describe project was renamed.
         */
        public void renameProject(final String oldName, final String newName) {
            // Null names are ignored. The rename runs on the Swing event thread, and a change of
            // case alone is not applied.
            if (oldName == null || newName == null)
                return;
            
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    Log.out("renameProject: Describe project renamed from " + oldName + " to " + newName);
                    CurrentProjectNode cpn = CurrentProjectNode.getDefault();
                    
                    if (!oldName.equalsIgnoreCase(newName)) {
                        // The node name and the stored base directory are both set to the new
                        // name.
                        cpn.setName(newName);
                        
                        DescribeProjectSettings.getInstance().setProjectBaseDir(newName);
                    }
                }
            });
        }

        public int getIDEType() {
            // Reports a fixed IDE type constant to GDProSupport.
            return GDProSupport.SU_IDE_SUNONE;
        }
    }
}
