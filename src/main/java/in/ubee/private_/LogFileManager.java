package in.ubee.private_;

import android.util.Log;

import in.ubee.private_.LogProtos.ContentPayloadBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class LogFileManager {
  /**
   * Creates directories for files in the base folder corresponding to the session id of the
   * surroundings it is classifying. It creates as many files that fit within the maxSize limit set
   * upon the class and if there is no more space, no more files will be created even if the LogFile
   * is called to do so.
   * 
   * The class modifies the content of the directories but does NOT send the files.
   */

  private static final String TAG = LogFileManager.class.getSimpleName();

  private final File baseDir;
  private File currentFile;
  private FileOutputStream outputStream;
  /**
   * Defaults to Long.MAX_VALUE, so there is no size cap until setMaxSize is called.
   */
  private long maxSize;

  public LogFileManager(File baseDir) {
    this.baseDir = baseDir;
    currentFile = null;
    outputStream = null;
    maxSize = Long.MAX_VALUE;
  }

  public void setMaxSize(long maxSize) {
    this.maxSize = maxSize;
  }

  public synchronized void createLogFile(String sessionId) {
    // Close the current one
    closeLogFile();
    if (sessionId == null) {
      if (DebugLog.isEnabled()) {
        Log.e(TAG, "Retaild ID null, can not create directory");
      }
      return;
    }
    File subDir = new File(baseDir, sessionId); // Name the sub-directory with the session id.
    // The session directory is created before the space checks, so it can exist even when no log
    // file is made.
    subDir.mkdirs();
    // At least 100 MiB (104,857,600 bytes) must be free on the volume holding baseDir.
    if (baseDir.getFreeSpace() < 1024 * 1024 * 100) {
      if (DebugLog.isEnabled()) {
        Log.d(TAG, "Not enough free space");
      }
      return;
    }
    // The cap is checked only before a file is opened, so the file opened here can grow past
    // maxSize. The current file is null after closeLogFile, so every non-empty file counts.
    if (getUsedSize() >= maxSize) {
      if (DebugLog.isEnabled()) {
        Log.d(TAG, "Max space already in used");
      }
      return;
    }
    // Find an unused number
    for (int i = 1;; i++) {
      try {
        currentFile = new File(subDir, "csLog" + i + ".proto");
        if (!currentFile.exists()) {
          if (DebugLog.isEnabled()) {
            Log.d(TAG, "Creating new log file: " + currentFile.getAbsolutePath());
          }
          outputStream = new FileOutputStream(currentFile);
          break;
        }
      } catch (IOException e) {
        // On failure both fields are null, so callers see no open stream.
        currentFile = null;
        outputStream = null;
        if (DebugLog.isEnabled()) {
          Log.e(TAG, "Could not create log file", e);
        }
        break;
      }
    }
  }

  public synchronized void writeSegments(Trace trace) {
    // A file is opened lazily for this trace's session. If a stream is already open, the trace
    // goes to the current file whatever its session id.
    if (outputStream == null) {
      createLogFile(trace.getSessionId());
    }
    if (outputStream != null) {
      if (DebugLog.isEnabled()) {
        Log.d(TAG, "Logging Crowsourcing segments for the retail (" + trace.getSessionId() + " )");
      }
      ContentBundle bundle = new ContentBundle();
      bundle.addPrimaryItem(trace);
      try {
        // Each call appends one more payload to the same stream, and the flush pushes it to the
        // file before the next call.
        bundle.toPayload().writeTo(outputStream);
        outputStream.flush();
      } catch (IOException e) {
        if (DebugLog.isEnabled()) {
          Log.w(TAG, "Could not write log", e);
        }
      }
    }
  }

  /*
   * Writes wifiAccessPoints not already logged for the retail.
   */
  public synchronized void writeNewAccessPoints(String sessionId, Iterable<AccessPointInfo> points) {
    // Only files other than the open one are read, so points written to the current file are not
    // counted here.
    Set<Long> loggedIds = getLoggedIds(sessionId);
    ContentBundle bundle = new ContentBundle();
    for (AccessPointInfo accessPointInfo : points) {
      if (!loggedIds.contains(accessPointInfo.getId())) {
        bundle.addSecondaryItem(accessPointInfo);
      }
    }
    // When every point is already logged, nothing is written and no file is created.
    if (!bundle.getSecondaryItems().isEmpty()) {
      if (outputStream == null) {
        createLogFile(sessionId);
      }
      if (outputStream != null) {
        if (DebugLog.isEnabled()) {
          Log.d(TAG, "Saving wifi access point info: " + bundle.getSecondaryItems().size());
        }
        try {
          bundle.toPayload().writeTo(outputStream);
          outputStream.flush();
        } catch (IOException e) {
          if (DebugLog.isEnabled()) {
            Log.w(TAG, "Could not write new wifi info log", e);
          }
        }
      }
    }
  }

  /**
   * @param sessionId the session id of the current surroundings.
   * @return returns the ids of all access points logged by the manager for the supplied session id.
   */
  public synchronized Set<Long> getLoggedIds(String sessionId) {
    // A TreeSet, so an id found in several files appears once.
    Set<Long> loggedIds = new TreeSet<Long>();
    for (File file : listLogFiles(sessionId)) {
      try (FileInputStream in = new FileInputStream(file)) {
        ContentPayloadBuilder builder = ContentPayloadBuilder.parseFrom(in);
        ContentBundle bundle = ContentBundle.fromPayload(builder);
        for (AccessPointInfo accessPointInfo : bundle.getSecondaryItems()) {
          loggedIds.add(accessPointInfo.getId());
        }
      } catch (IOException e) {
        if (DebugLog.isEnabled()) {
          Log.e(TAG, "Could not open log file to get wifi info", e);
        }
      }
    }
    return loggedIds;
  }

  /**
   * Closes the file.
   */
  public synchronized void closeLogFile() {
    if (outputStream != null) {
      try {
        outputStream.flush();
        outputStream.close();
      } catch (IOException e) {
        if (DebugLog.isEnabled()) {
          Log.e(TAG, "Could not close log file", e);
        }
      }
    }
    // The fields are cleared even when flush or close failed.
    currentFile = null;
    outputStream = null;
  }

  private boolean isCurrentFile(File file) {
    // Compares abstract path names, not canonical paths, so two spellings of the same file do not
    // match.
    if (currentFile != null && file != null && file.compareTo(currentFile) == 0) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Deletes the empty files in the given directory
   * 
   * @param dir is the directory to search for empty files.
   */
  private void deleteEmptyFilesIn(File dir) {
    if (dir.isDirectory()) {
      for (File subDir : dir.listFiles()) {
        if (subDir.isDirectory()) {
          deleteEmptyFilesIn(subDir);
        } else if (!isCurrentFile(subDir) && subDir.length() == 0) {
          boolean delete = subDir.delete();
          if (DebugLog.isEnabled()) {
            if (delete) {
              Log.d(TAG, "Deleting empty file: " + subDir.getName());
            } else {
              Log.w(TAG, "Could not delete empty file: " + subDir.getName());
            }
          }
        }
      }
    }
  }

  /**
   * Searches the baseDir with the deleteEmptyFilesIn-method.
   */
  public void deleteEmptyFiles() {
    /* Will delete all empty files but currently in use */
    deleteEmptyFilesIn(baseDir);
  }

  /**
   * Lists the names of the sub-directories that contain log files other than the one currently
   * in use.
   * 
   * @return an aList of the IDs.
   */
  public List<String> listSessionIds() {
    List<String> retailIds = new ArrayList<String>();
    if (baseDir.isDirectory()) {
      for (File subDir : baseDir.listFiles()) {
        if (subDir.isDirectory()) {
          boolean containsLogs = false;
          for (File logFile : subDir.listFiles()) {
            // Only plain files directly inside the session directory count. Nested directories are
            // ignored.
            if (!isCurrentFile(logFile) && !logFile.isDirectory()) {
              containsLogs = true;
            }
          }
          if (containsLogs) {
            retailIds.add(subDir.getName());
          }
        }
      }
    }
    return retailIds;
  }

  /**
   * Any plain file in the session directory is returned, whatever its name. A missing directory
   * gives an empty list.
   */
  public List<File> listLogFiles(String retailId) {
    List<File> logFiles = new ArrayList<File>();
    File subDir = new File(baseDir, retailId);
    if (subDir.isDirectory()) {
      for (File subfile : subDir.listFiles()) {
        if (!isCurrentFile(subfile) && !subfile.isDirectory()) {
          logFiles.add(subfile);
        }
      }
    }
    return logFiles;
  }

  private long findOldestModified(File dir) {
    // Stays Long.MAX_VALUE when there is no non-empty file besides the current one.
    long oldestModified = Long.MAX_VALUE;
    if (dir.isDirectory()) {
      for (File subDir : dir.listFiles()) {
        if (subDir.isDirectory()) {
          oldestModified = Math.min(oldestModified, findOldestModified(subDir));
        } else if (!isCurrentFile(subDir) && subDir.length() > 0) {
          oldestModified = Math.min(oldestModified, subDir.lastModified());
        }
      }
    }
    return oldestModified;
  }

  /**
   * @return returns the modified timestamp of the oldest modified non-empty file.
   */
  public long getOldestTimestamp() {
    return findOldestModified(baseDir);
  }

  private long sumFileSizes(File dir) {
    long totalSize = 0;
    if (dir.isDirectory()) {
      for (File subDir : dir.listFiles()) {
        if (subDir.isDirectory()) {
          totalSize += sumFileSizes(subDir);
        } else if (!isCurrentFile(subDir) && subDir.length() > 0) {
          totalSize += subDir.length();
        }
      }
    }
    return totalSize;
  }

  /**
   * @return the amount of occupied bytes within the base log directory.
   */
  public long getUsedSize() {
    return sumFileSizes(baseDir);
  }

}
