package com.lanronia.netbeans.SCM;

import com.lanronia.integration.GDProSupport;
import com.lanronia.netbeans.NBFileUtils;
import com.lanronia.netbeans.ProjectController;
import com.lanronia.netbeans.options.DescribeProjectSettings;
import com.lanronia.uml.core.eventframework.EventDispatchNameKeeper;
import com.lanronia.uml.core.eventframework.EventDispatchRetriever;
import com.lanronia.uml.core.eventframework.IEventPayload;
import com.lanronia.uml.core.metamodel.structure.IProject;
import com.lanronia.uml.core.support.umlmessagingcore.UMLMessagingHelper;
import com.lanronia.uml.core.support.umlsupport.IStrings;
import com.lanronia.uml.core.workspacemanagement.IWorkspace;
import com.lanronia.uml.ui.support.ProductHelper;
import com.lanronia.uml.ui.support.scmintegration.ISCMEventDispatcher;
import com.lanronia.uml.ui.support.scmintegration.ISCMIntegrator;
import com.lanronia.uml.ui.support.scmintegration.ISCMItemGroup;
import com.lanronia.uml.ui.support.scmintegration.ISCMOptions;
import com.lanronia.uml.ui.support.scmintegration.ISCMTool;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.ListIterator;

import org.netbeans.api.vcs.FileStatusInfo;
import org.netbeans.api.vcs.VcsManager;
import org.netbeans.api.vcs.commands.AddCommand;
import org.netbeans.api.vcs.commands.CheckInCommand;
import org.netbeans.api.vcs.commands.CheckOutCommand;
import org.netbeans.api.vcs.commands.Command;
import org.netbeans.api.vcs.commands.CommandTask;
import org.netbeans.api.vcs.commands.CreateProjectCommand;
import org.netbeans.api.vcs.commands.DiffCommand;
import org.netbeans.api.vcs.commands.HistoryCommand;
import org.netbeans.api.vcs.commands.MessagingCommand;
import org.netbeans.api.vcs.commands.RemoveCommand;
import org.netbeans.api.vcs.commands.UncheckOutCommand;
import org.netbeans.api.vcs.commands.UpdateCommand;
import org.netbeans.modules.vcscore.VcsFileSystem;
import org.netbeans.modules.vcscore.caching.FileStatusProvider;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileStateInvalidException;
import org.openide.filesystems.FileSystem;
import org.openide.filesystems.FileUtil;
import org.openide.filesystems.Repository;
import org.openide.util.Task;
import org.openide.util.TaskListener;

public class NetbeansSCMTool implements ISCMTool 
{

	public NetbeansSCMTool()
	{
		refreshFileSystem();
	}

	protected class VCSTaskListener implements TaskListener
	{
		private boolean isFinished = false;

		ISCMEventDispatcher m_Dispatcher = null;
		int m_Kind = 0;
		ISCMOptions m_Options = null;
		ISCMItemGroup m_Files = null;

		public VCSTaskListener(ISCMEventDispatcher dispatcher, int kind, ISCMOptions data, ISCMItemGroup files)
		{
			m_Dispatcher = dispatcher;
			m_Kind = kind;
			m_Options = data;
			m_Files = files;
		}
		
		/* (non-Javadoc)
		 * @see org.openide.util.TaskListener#taskFinished(org.openide.util.Task)
		 */
		public void taskFinished(Task task)
		{
			isFinished = true;
			
			// If we have an event dispatcher, we should fire an event.
			fireFeatureEvent(m_Dispatcher, m_Kind, m_Options, m_Files);
		}
		
		public boolean isFinished()
		{
			return isFinished;
		}
	}
	
	/**
	 * @see com.lanronia.uml.ui.support.scmintegration.ISCMTool#executeFeature(int, ISCMItemGroup)
	 */
	public void executeFeature(int kind, ISCMItemGroup group)
	{
		executeFeature(kind, group, false);
	}

	/**
	 * @see com.lanronia.uml.ui.support.scmintegration.ISCMTool#executeFeature(int, ISCMItemGroup, boolean)
	 */
	public void executeFeature(int kind, ISCMItemGroup group, boolean showGUI)
	{
		executeFeature(kind, group, null, false);
	}

	/**
	 * @see com.lanronia.uml.ui.support.scmintegration.ISCMTool#executeFeature(int, ISCMItemGroup, ISCMOptions)
	 */
	public void executeFeature(int kind, ISCMItemGroup group, ISCMOptions pOptions)
	{
		executeFeature(kind, group, pOptions, false);
	}
		
	/**
	 * @see com.lanronia.uml.ui.support.scmintegration.ISCMTool#executeFeature(int, ISCMItemGroup, ISCMOptions, boolean)
	 */
	public void executeFeature(
		int kind,
		ISCMItemGroup group,
		ISCMOptions options, boolean showGUI)
	{
		EventDispatchRetriever ret = EventDispatchRetriever.instance();
		ISCMEventDispatcher dispatcher = (ISCMEventDispatcher)ret.getDispatcher(EventDispatchNameKeeper.SCM());
		
		boolean proceed = true;

		if (dispatcher != null)
		{
			proceed = firePreFeatureEvent(kind, options, group, dispatcher);
		}

		// The cancel flag is raised first and cleared only when the pre-event lets the feature
		// proceed, so a vetoed feature leaves the caller's options marked cancelled.
		setFeatureCanceled(options, true);

		// if the Event has been cancelled, we can't proceed.
		if (proceed)
		{
			setFeatureCanceled(options, false);

			// 11 = add files
			if (kind == 11)
			{
				// If we are going to add a file, we need to make the file show up in the Netbeans UI.
				// we need to refresh the UI so the file shows up
				refreshFileSystem();
			}
			
			// Get the file strings.
			IStrings files = null;
	
			if (group != null)
			{
				files = group.getFiles();
			}
	
			ArrayList objs = new ArrayList();
			
			if (files != null)
			{
				Iterator iter = files.iterator();
				
				while (iter.hasNext())
				{
					String fileName = (String)iter.next();

					// Only names that map to exactly one FileObject are kept; other names are
					// dropped without notice.
					FileObject[] foundObjs = FileUtil.fromFile(new File(fileName));

					if (foundObjs != null &&
						foundObjs.length == 1)
					{
						if (kind == 11)
						{
							// We are adding files. We need to determine 
							// if the parent is registered.
							addParentIfNeeded(foundObjs[0], options);
						}

						objs.add(foundObjs[0]);
					}
				}
			}
	
			// The flag can be raised after the clear above by addParentIfNeeded, whose failed
			// create-project command cancels the options, so a failed parent add stops the main
			// command from running.
			if (options == null || !options.getFeatureCancelled())
			{
				// We need to do some work before the execute.
				// We need to do a checkout first if it has not 
				// been done already. Also, we need to BACKUP the EMX file 
				// prior to checkouts so that we can recreate the EMX file later.
				preVCSExecute(kind, objs);
				
				FileObject[] fileObjs = null;
				
				// With an empty list fileObjs stays null, so getUMLVCSCommand returns null and
				// nothing below runs. Because of this, fileObjs[0] in the kind 5 branch is never
				// reached with an empty array.
				if (objs.size() > 0)
				{
					fileObjs = new FileObject[objs.size()];
					objs.toArray(fileObjs);
				}
	
				Command cmd = getUMLVCSCommand(kind, fileObjs);
	
				if (cmd != null)
				{
					boolean customized = true;
					
					if (cmd instanceof MessagingCommand)
					{
						MessagingCommand mCmd = (MessagingCommand)cmd;
						if (options != null)
						{
							mCmd.setMessage(options.getDescription());
						}
						// If the customizer returns false, the command is not executed and no
						// FeatureExecuted event is fired.
						customized = VcsManager.getDefault().showCustomizer(cmd);
					}
	
					if (customized)
					{
						CommandTask task = cmd.execute();
						
						VCSTaskListener listener = new VCSTaskListener(dispatcher, 
						                                               kind, 
						                                               options, 
						                                               group);
						// The listener fires FeatureExecuted when the task finishes.
						task.addTaskListener(listener);
						
						waitTillFinished(task, kind, options);
						
						// This runs after the wait so that post steps can override the cancel flag
						// that a non-zero exit status may have set; see clearOptionCancelIfCVS.
						postVCSExecute(kind, fileObjs, options);
						
						if (kind == 5)
						{
							// Walk the attributes of the first file.
							Enumeration attrEnum = fileObjs[0].getAttributes();
		
							while(attrEnum.hasMoreElements())
							{
								attrEnum.nextElement();
							}
						}
						else if (kind == 11)
						{
							// Wait for the added files to get a status, then update the tree.
							delayUpdateTree(fileObjs);
						}
					}
				}
			}
		}
	}

	/**
	 * Checks out parents and backs up files before the command runs.
	 */
	protected void preVCSExecute(int kind, ArrayList<FileObject> objs)
	{
		// For adds, ClearCase needs the parent directory checked out before the new file can be
		// added to it.
		if (kind == 11)
		{
			ListIterator iter = objs.listIterator();
			
			while(iter.hasNext())
			{
				try
				{
					FileObject fileObj = (FileObject)iter.next();
					FileSystem fs = fileObj.getFileSystem();
	
					if (isClearCaseFilesystem(fs))
					{
						checkoutParent(fileObj);
					}
					// ListIterator.add inserts before the cursor, so the appended workspace file
					// is never visited by this loop and is not checked out itself.
					addWorkspaceIfNeeded(fileObj, iter);
				}
				catch(FileStateInvalidException e)
				{				
				}
			}
		}
		else if (kind == 12)
		{
			ListIterator iter = objs.listIterator();
			
			while(iter.hasNext())
			{
				try
				{
					FileObject fo = (FileObject)iter.next();

					// The etx file should not be part of this.
					if (fo.getExt().equals("etx") == false)
					{
						FileSystem fs = fo.getFileSystem();
						if (isClearCaseFilesystem(fs))
						{
							try
							{
								// Backs up name.ext as name.ext~ in the same directory, in place of
								// an earlier backup; postVCSExecute copies it back after the remove.
								FileObject backup = fo.getParent().getFileObject(fo.getName(), fo.getExt() + "~");
								if (backup != null)
								{
									backup.delete();
								}
								fo.copy(fo.getParent(), fo.getName(), fo.getExt() + "~");
							}
							catch(IOException ioE)
							{
								// Without a backup the file could not be restored, so it is not removed.
								iter.remove();
							}
							finally
							{
								// In finally, so the parent is checked out even when the backup
								// copy fails.
								checkoutParent(fo);
							}
						}
						int count = objs.size();
						addWorkspaceIfNeeded(fo, iter);

						// The workspace file is added before the cursor; step back so that this
						// loop backs it up too.
						if (objs.size() > count)
						{
							iter.previous();
						}
					}
				}
				catch(FileStateInvalidException e)
				{				
				}
			}
		}
	}
	
	/**
	 * Adds the workspace file back to the fileobjects if one exists. This allows 
	 * The workspace file to be added to source control.
	 *
	 */
	protected void addWorkspaceIfNeeded(FileObject fo, ListIterator<FileObject> iter)
	{
		// If this is an ETD. We need to add the Workspace also if it exists.
		if (fo.getExt().equals("etd"))
		{
			// To add the workspace. We need to first grab the current workspace.
			IWorkspace space = GDProSupport.getCurrentWorkspace();
			if (space != null)
			{
				String location = space.getLocation();
				FileObject[] fileObjs = FileUtil.fromFile(new File(location));

				if (fileObjs != null &&
				    fileObjs.length == 1)
				{
					iter.add(fileObjs[0]);
				}
			}
		}
	}

	/**
	 * Restores backed up files and checks in parents after the command ran.
	 */
	protected void postVCSExecute(int kind, FileObject[] fileObjs, ISCMOptions pOptions)
	{
		if (kind == 12)
		{
			// Restores each removed ClearCase file from its ~ backup, then checks in the parents.
			for (int index = 0; index < fileObjs.length; index++)
			{
				try
				{
					if (isClearCaseFilesystem(fileObjs[index].getFileSystem()))
					{
						// We have to do a copy back from the ~ file.
						FileObject fo = fileObjs[index];
						
						// The etx file should not be part of this.
						if (fo.getExt().equals("etx") == false)
						{
							FileObject parent = fo.getParent();
							FileObject tempFile = parent.getFileObject(fo.getName(), fo.getExt() + "~");
							try
							{
								tempFile.copy(parent, fo.getName(), fo.getExt());
							}
							catch(IOException ioE)
							{
							}
						}
					}
				}
				catch(FileStateInvalidException e)
				{				
				}
			}
			
			checkinClearCaseParentFileObjects(fileObjs);			
		}
		else if (kind == 11)
		{
			// Parents are checked in before CVS files are checked in.
			checkinClearCaseParentFileObjects(fileObjs);			
			commitCVSFileObjects(fileObjs);
		}
		else if (kind == 5)
		{
			clearOptionCancelIfCVS(fileObjs, pOptions);
		}
	}
	
	/**
	 * After a checkin on CVS, any non-zero exit status is ignored: one CVS file is enough to clear
	 * the cancel flag.
	 */
	protected void clearOptionCancelIfCVS(FileObject[] fileObjs, ISCMOptions pOptions)
	{
		
		// if we are looking at a cvs filesystem, reset the featurecancelled flag.
		if (pOptions != null)
		{    
			for(int index = 0; index<fileObjs.length; index++)
			{
				try
				{
					if (isCVSFilesystem(fileObjs[index].getFileSystem()))
					{
						pOptions.setFeatureCancelled(false);
						break;
					}
				}catch(FileStateInvalidException e)
				{
				}
			}
		}
	}

	/**
	 * Runs a checkin (kind 5) on the CVS files only, and only if there is at least one.
	 */
	protected void commitCVSFileObjects(FileObject[] fileObjs)
	{
		ArrayList processedObjs = new ArrayList();

		for(int index = 0; index < fileObjs.length; index++)
		{
			try
			{
				// Check to make sure the file is in a CVS filesystem.
				if (isCVSFilesystem(fileObjs[index].getFileSystem()))
				{
					processedObjs.add(fileObjs[index]);
				}
			}
			catch(FileStateInvalidException e)
			{				
			}	
		}

		// We now have a list of the CVS file objects. We need to checkin the objects now.
		if (processedObjs.size() > 0)
		{
			FileObject[] curObjs = new FileObject[processedObjs.size()];
			processedObjs.toArray(curObjs);

			Command cmd = getUMLVCSCommand(5, curObjs);

			if (cmd != null)
			{
				CommandTask task = cmd.execute();
				waitTillFinished(task, 5, null);
			}
		}
	}

	/**
	 * Each parent directory is collected once, however many files share it. The checkin command
	 * (kind 5) then runs on those parents.
	 */
	protected void checkinClearCaseParentFileObjects(FileObject[] fileObjs)
	{
		ArrayList processedObjs = new ArrayList();

		for(int index = 0; index < fileObjs.length; index++)
		{
			try
			{
				FileObject parent = fileObjs[index].getParent();
				if (processedObjs.contains(parent) == false)
				{
					// Check to make sure the parent is in a clearcase filesystem.
					if (isClearCaseFilesystem(parent.getFileSystem()))
					{
						processedObjs.add(parent);
					}
				}
			}
			catch(FileStateInvalidException e)
			{				
			}	
		}

		// We now have a list of file objects that contain unique 
		// parent objects. We run the checkin command on them now.
		if (processedObjs.size() > 0)
		{
			FileObject[] curObjs = new FileObject[processedObjs.size()];
			processedObjs.toArray(curObjs);

			Command cmd = getUMLVCSCommand(5, curObjs);

			if (cmd != null)
			{
				CommandTask task = cmd.execute();
				waitTillFinished(task, 5, null);
			}
		}
	}
	
	/**
	 * When checking out files, we need to check out the parent directories first.
	 * Otherwise, we may get permissions errors which could lead to corrupted uml files.
	 * 
	 */
	protected void checkoutParent(FileObject obj)
	{
		// Skipped when the file's status is already MODIFIED.
		if(obj != null && !isModified(obj))
		{
			FileObject[] parent = { obj.getParent() };
			Command cmd = getUMLVCSCommand(6, parent);

			if (cmd != null)
			{
				CommandTask task = cmd.execute();
				waitTillFinished(task, 6, null);
			}
		}
	}
	
	/**
	 * When adding an file, Netbeans is asynchronous. If we try to update the tree right after the 
	 * checkin, the file will not have been obtained from the VCS yet. So we wait for the file
	 * to get a status before the tree is updated.
	 */
	protected void delayUpdateTree(FileObject[] objs)
	{
		// Only the first file is polled, for at most 10 × 250 ms = 2.5 s. After that the tree is
		// refreshed whether or not a status arrived.
		if (objs != null)
		{
			File myFile = FileUtil.toFile(objs[0]);
			if (myFile != null)
			{
				// Check to see if the file has status.
				int attempts = 0;
				
				while (isConfigured(myFile.getAbsolutePath()) == false)
				{
					if (attempts < 10)
					{
						attempts++;
						
						try
						{
							Thread.sleep(250);
						}
						catch(InterruptedException e)
						{
						}
					}
					else
					{
						break;
					}
				}
				
				// We need to update the icon status.
				ISCMIntegrator gator = ProductHelper.getSCMIntegrator();
				if (gator != null)
				{
					for(int index = 0; index < objs.length; index++)
					{
						File curFile = FileUtil.toFile(objs[index]);
						gator.clearSCMStatus(curFile.getAbsolutePath());
					}
					
					gator.refreshTree();
				}
			}
		}
	}

	/**
	 * Waits for the task to finish and cancels the feature if the task failed.
	 */
	protected void waitTillFinished(CommandTask task, int cmdType, ISCMOptions options)
	{		
		// Tasks named REMOVE or DIFF return at once, and their exit status is never checked.
		String taskName = task.getName();

		// REMOVE and DIFF tasks are not waited on.
		if (taskName.equals("REMOVE") ||
			taskName.equals("DIFF"))
		{
			return ;
		}
		
		// Polls for 8 × 250 ms = 2 s, then waits until the task has finished, so the exit status
		// read below is final.
		int attempts = 0;
		while (task.isFinished() == false)
		{
			if (attempts < 8)
			{
				attempts++;
				
				try
				{
					Thread.sleep(250);
				}
				catch(InterruptedException e)
				{
				}
			}
			else
			{
				task.waitFinished();
			}
		}
		
		// Kinds 9 and 8 never cancel the feature. Any other kind, including -1 from
		// addParentIfNeeded, cancels on a non-zero status.
		if (cmdType == 9 || 
			cmdType == 8)
		{
			// The exit status of diff / history operations is not checked.
		}
		else
		{
			int status = task.getExitStatus();
			if (status != 0)
			{
				setFeatureCanceled(options, true);
			}
		}
	}
	
	/**
	 * Returns the name of the exit status of the task.
	 */
	protected String getExitStatus(Task task)
	{
		// Status 0, any unlisted code and a task that is not a CommandTask all yield
		// STATUS_SUCCEEDED.
		String retVal = "STATUS_SUCCEEDED";
		
		if (task instanceof CommandTask)
		{
			CommandTask cmdTask = (CommandTask)task;
			switch(cmdTask.getExitStatus())
			{
				case -2:
					retVal = "STATUS_NOT_STARTED";
					break;
				case -1: 
					retVal = "STATUS_RUNNING";
					break;
				case 1: 
					retVal = "STATUS_FAILED";
					break;
				case 2: 
					retVal = "STATUS_INTERRUPTED";
					break;
			}
		}

		return retVal;
	}

	/**
	 * @see com.lanronia.uml.ui.support.scmintegration.ISCMTool#getIsAvailable()
	 */
	public boolean getIsAvailable()
	{
		boolean retVal = false;
		try
		{
			// Available only when the project file system is a VcsFileSystem; any exception yields
			// false.
			FileSystem fs = getProjectFileSystem();

			if (fs instanceof VcsFileSystem)
			{
				// Initialize the file system.
				initializeFileSystemInfo(fs);
				retVal = true;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return retVal;
	}

	/**
	 * @see com.lanronia.uml.ui.support.scmintegration.ISCMTool#getLastFeatureStatus()
	 */
	public String getLastFeatureStatus()
	{
		return "";
	}

	/**
	 * @see com.lanronia.uml.ui.support.scmintegration.ISCMTool#getSCMID()
	 */
	public String getSCMID()
	{
		return m_SCMID;
	}

	/**
	 * @see com.lanronia.uml.ui.support.scmintegration.ISCMTool#initialize(Object, String)
	 */
	public void initialize(Object data, String callerName)
	{
		
	}

	/**
	 * @see com.lanronia.uml.ui.support.scmintegration.ISCMTool#isFeatureAvailable(int, String)
	 */
	public boolean isFeatureAvailable(int kind, String fileName)
	{
		boolean retVal = false;
		try
		{
			retVal = true;
	
			// 11 = add files
			if (kind != 11)
			{
				retVal = isConfigured(fileName);
			}
			
			if (retVal == true)
			{
				// Only is isConfigured is true do we need to disable a second check.
				File file = new File(fileName);
				boolean writable = file.canWrite();
				// A read-only file is taken as checked in, so checkin (5) and undo checkout (7)
				// are disabled. A writable file is taken as checked out, so checkout (6) is
				// disabled.
				if (!writable &&
					(kind == 5 ||
					kind == 7))
				{
					// If the file is checked in and the operation is
					// Checkin or Undo checkout, then return false.
					retVal = false;
				}
				else if (writable &&
					kind == 6)
				{
					// If the file is already checked out, we have no where to go.
					retVal = false;
				}
				else
				{
					FileSystem fs = getProjectFileSystem();
		
					if (fs instanceof VcsFileSystem)
					{
						VcsFileSystem vcsFS = (VcsFileSystem)fs;
						// For files the VCS treats as important, the feature is available only if
						// a command of that kind can be created for the file.
						if (vcsFS.isImportant(fileName))
						{
							Command vcsCommand = getUMLVCSCommand(kind, fileName);
							retVal = vcsCommand != null;
						}
						else if (kind == 11)
						{
							// If you are adding files you should always have this feature 
							// enabled. If it is the problem of the SCM to make sure the file is 
							// added to the right directory.
							retVal = true;
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			// A failed lookup leaves the feature unavailable.
			retVal = false;
		}
		return retVal;
	}

	/**
	 * @see com.lanronia.uml.ui.support.scmintegration.ISCMTool#setSCMID(String)
	 */
	public void setSCMID(String value)
	{
		m_SCMID = value;
	}

	/**
	 * @see com.lanronia.uml.ui.support.scmintegration.ISCMTool#setWorkingDirectory(String)
	 */
	public void setWorkingDirectory(String data)
	{		
	}

        public void setWorkingDirectory(String data, String projectName)
        {
            
        }

	protected void refreshFileSystem()
	{
		FileSystem fs = getProjectFileSystem();
		if (fs != null)
		{
			fs.refresh(true);
		}
	}


	protected FileSystem getProjectFileSystem()
	{	
		Repository repos = Repository.getDefault();
		return getProjectFileSystem(repos);
	}

	protected FileSystem getProjectFileSystem(Repository repos)
	{
		FileSystem retVal = null;

		if (repos != null)
		{
			// The primary file system root setting wins. The primary directory is used only when
			// no file system is found for that setting, and the result can still be null.
			String primaryFS = DescribeProjectSettings.getInstance().getPrimaryFileSystemRoot();
			retVal = NBFileUtils.getFileSystem(primaryFS, true);
			
			if (retVal == null)
			{
				File chosen = ProjectController.getPrimaryDirectory(false);
				if(chosen != null)
					retVal = NBFileUtils.getFileSystem(chosen.toString(), true);
			}
		}
		
		return retVal;
	}
	
	protected Command getUMLVCSCommand(int cmdType, String fileName)
	{
		FileSystem umlFS = getProjectFileSystem();
		FileObject[] files = null;
		
		// Without a file name the root of the project file system is used.
		if (fileName != null && fileName.length() > 0)
		{
			FileObject[] foundFiles = FileUtil.fromFile(new File(fileName));
			if (foundFiles.length > 0 && foundFiles[0] != null)
			{
				files = new FileObject[1];
				files[0] = foundFiles[0]; 
			}
		}
		else
		{
			files = new FileObject[1];
			files[0] = umlFS.getRoot();			
		}

		return getUMLVCSCommand(cmdType, files);
	}

	protected boolean isConfigured(String filename)
	{
		boolean retVal = false;

		refreshFileSystem();

		FileObject[] foundObjs = FileUtil.fromFile(new File(filename));

		FileSystem umlFS = getProjectFileSystem();

		// Any status other than LOCAL counts as configured. The file system is refreshed first so
		// that the status is current.
		if (umlFS instanceof VcsFileSystem && 
		    foundObjs.length > 0)
		{
			VcsFileSystem vcsFS = (VcsFileSystem)umlFS;
			String status = vcsFS.getStatus(foundObjs[0]);
			if( !status.equals(FileStatusInfo.LOCAL.getName()))
			{
				retVal = true;
			}
		}
		
		return retVal;
	}

	protected boolean isModified(FileObject fo)
	{
		boolean retVal = false;
		refreshFileSystem();

		FileSystem umlFS = getProjectFileSystem();

		if (umlFS instanceof VcsFileSystem)
		{
			VcsFileSystem vcsFS = (VcsFileSystem)umlFS;
			String status = vcsFS.getStatus(fo);
			if( status.equals(FileStatusInfo.MODIFIED.getName()) )
			{
				retVal = true;
			}
		}

		return retVal;
	}

	protected boolean isFilesDifferent(IStrings files)
	{
		boolean retVal = false;

		// True only when every file is MODIFIED. Checking stops at the first unmodified file, and
		// an empty list gives false.
		Iterator iter = files.iterator();
		
		while (iter.hasNext())
		{
			String fileName = (String)iter.next();
			retVal = isFileDifferent(fileName);
			if (retVal == false)
			{
				break;
			}
		}
				
		return retVal;
	}
	

	protected boolean isFileDifferent(String filename)
	{
		boolean retVal = false;
		refreshFileSystem();
		
		FileObject[] foundObjs = FileUtil.fromFile(new File(filename));

		try
		{
			FileSystem umlFS = (foundObjs.length > 0) ? foundObjs[0].getFileSystem() : null;

			if (umlFS instanceof VcsFileSystem && 
			    foundObjs.length > 0)
			{
				VcsFileSystem vcsFS = (VcsFileSystem)umlFS;
				String status = vcsFS.getStatus(foundObjs[0]);
				retVal = status.equals(FileStatusInfo.MODIFIED.getName());
			}
		}
		catch(FileStateInvalidException e)
		{
			UMLMessagingHelper helper = new UMLMessagingHelper();
			helper.sendExceptionMessage(e);		
		}
		
		return retVal;
	}
	
	
	protected FileStatusInfo getFileStatus(FileObject[] files)
	{
		FileStatusInfo retVal = null;
		
		FileStatusProvider provider = null;
		FileSystem umlFS = getProjectFileSystem();
		if (umlFS instanceof VcsFileSystem)
		{
			VcsFileSystem vcsFS = (VcsFileSystem)umlFS;
			provider = vcsFS.getStatusProvider();
		}
		
		if (provider != null)
		{
			// Only the status of the last file is returned.
			for (int index = 0; index < files.length; index++)
			{
				retVal = provider.getFileStatusInfo(files[index].getPackageNameExt(File.separatorChar, '.'));
			}
		}
		
		return retVal;
	}

	/**
	 * Creates the VCS command for the feature kind, or null if there is none.
	 */
	protected Command getUMLVCSCommand(int cmdType, FileObject[] files)
	{
		Command retVal = null;

		// Null or empty files always give a null command.
		if (files != null &&
			files.length > 0)
		{
			switch (cmdType)
			{
				case 5 :
				{
					retVal = m_Manager.createCommand(CheckInCommand.class, files);
					break;
				}
				case 6 :
				{
					retVal = m_Manager.createCommand(CheckOutCommand.class, files);
					break;
				}
				case 7 :
				{
					retVal = m_Manager.createCommand(UncheckOutCommand.class, files);
					break;
				}
				case 9 :
				{
					retVal = m_Manager.createCommand(DiffCommand.class, files);
					break;
				}
				case 8	:
				{
					retVal = m_Manager.createCommand(HistoryCommand.class, files);
					break;
				}
				case 11 :
				{
					retVal = m_Manager.createCommand(AddCommand.class, files);
					break;
				}
				case 12 :
				{
					retVal = m_Manager.createCommand(RemoveCommand.class, files);
				  break;
				}
				case 3 :
					{
						// Update project (3) ignores the given files and targets the default
						// project's base directory; an empty base directory gives no command.
						IProject project = GDProSupport.getDefaultProject();
						String baseDir = project.getBaseDirectory();
						// Update the base directory of the default project.
						if (baseDir.length() > 0)
						{
							FileObject[] projDirs = FileUtil.fromFile(new File(baseDir));
							retVal = m_Manager.createCommand(UpdateCommand.class, projDirs);
						}
						break;
					}
				case 2 :
				{
					retVal = m_Manager.createCommand(UpdateCommand.class, files);
					break;
				}
			}
		}

		return retVal;
	}
	
	protected void initializeFileSystemInfo(FileSystem fs)
	{
	}
	
	/**
	 * Adds the parent file if needed to the VCS.
	 * One should only call this method if the dependent file has 
	 * already been put under source control.
	 */
	protected void addParentIfNeeded(FileObject obj, ISCMOptions options)
	{
		try
		{
			FileSystem fs = obj.getFileSystem();

			if (fs instanceof VcsFileSystem)
			{
				addParentIfNeeded(obj, (VcsFileSystem)fs, fs.getRoot(), options);
			}
		}
		catch(FileStateInvalidException e)
		{				
			UMLMessagingHelper helper = new UMLMessagingHelper();
			helper.sendExceptionMessage(e);
		}
	}

	/**
	 * Adds the parent file if needed to the VCS.
	 * One should only call this method if the dependent file has 
	 * already been put under source control.
	 */
	protected void addParentIfNeeded(FileObject obj, 
	                                 VcsFileSystem fs, 
	                                 FileObject root, 
	                                 ISCMOptions options)
	{
		if (obj != null)
		{
			FileObject parent = obj.getParent();
	
			// The recursion stops at a null parent or at the file system root. The root itself is
			// never created.
			if (parent != null && parent.equals(root) == false)
			{
				String parentStatus = fs.getStatus(parent);
				
				// Only a parent whose status is LOCAL is created. The recursive call returns
				// before this parent's create command runs.
				if (FileStatusInfo.LOCAL.getName().equals(parentStatus) == true)
				{
					// Add the parent of this parent first.
					addParentIfNeeded(parent, fs, root, options);
	
					FileObject[] fileObjs = { parent };
						
					Command cmd = m_Manager.createCommand(CreateProjectCommand.class, fileObjs);
					if (cmd != null)
					{					
					CommandTask task = cmd.execute();
						// Passing the caller's options means a failed create cancels the whole
						// feature.
						waitTillFinished(task, -1, options);
					}
				}
			}
		}
	}

	

	protected boolean firePreFeatureEvent(int kind, ISCMOptions data,
	                                      ISCMItemGroup files, 
	                                      ISCMEventDispatcher dispatcher)
	{
		// Get the event dispatch pre fire to see if we can proceed.
		boolean retVal = false;
			
		// Without a dispatcher this returns false. executeFeature only calls it when a dispatcher
		// exists, and otherwise proceeds.
		if (dispatcher != null)
		{
			IEventPayload payload = dispatcher.createPayload("PreFeatureExecuted");
			retVal = dispatcher.firePreFeatureExecuted(kind, 
			                                          files, 
			                                          data, 
			                                          payload);
		}
		
		return retVal;
	}

	protected void fireFeatureEvent(ISCMEventDispatcher dispatcher, 
	                                int kind,
	                                ISCMOptions data, 
	                                ISCMItemGroup files)
	{
		if (dispatcher != null)
		{
			IEventPayload payload = dispatcher.createPayload("FeatureExecuted");
			dispatcher.fireFeatureExecuted(kind, 
			                               files, 
			                               data,
			                               payload);
		}
	}

	protected void setFeatureCanceled(ISCMOptions options, boolean value)
	{
		if (options != null)
		{
			options.setFeatureCancelled(value);
		}
	}


	public boolean isClearCaseFilesystem(FileSystem fs)
	{
		boolean retVal = false;

		FileObject root = fs.getRoot();

		// Detection relies only on the root's FS_DISPLAY_NAME attribute, compared as an exact,
		// case-sensitive string.
		if ("ClearCase".equals(root.getAttribute("FS_DISPLAY_NAME")))
		{
			retVal = true;
		}

		return retVal;
	}

	public boolean isCVSFilesystem(FileSystem fs)
	{
		boolean retVal = false;

		FileObject root = fs.getRoot();

		if ("CVS".equals(root.getAttribute("FS_DISPLAY_NAME")))
		{
			retVal = true;
		}

		return retVal;
	}

	private String m_SCMID = "TestSCMTool";
	static VcsManager m_Manager = VcsManager.getDefault();
}
