/*
 * Downloads a list of zip archives over HTTP and unpacks them into an asset folder, inside a
 * started service. The companion helpers send start or finish intents, and each start runs on its
 * own low-priority thread. Progress goes to AssetDownloadContext instances and to a foreground
 * notification. A reentrant lock guards the shared state: the ids joined to the current download
 * and its targets. A second start with identical targets joins the running download, and archives
 * already extracted, as listed in a partial info file, are skipped on a later start.
 */
package pinball.assetDownload

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.IBinder
import android.os.PowerManager
import android.support.v4.app.NotificationCompat
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.locks.ReentrantLock
import java.util.zip.ZipInputStream
import kotlin.concurrent.thread
import kotlin.concurrent.withLock
import pinball.assetDownload.io.CountInputStream

class AssetDownloadService : Service() {
  companion object {
    /**
     * The extras written here are read back under the same keys in onStartCommand; the path for
     * partial progress lets a later start resume after archives already extracted.
     */
    fun startActionStartDownload(
      context: Context,
      contextId: Int,
      assetPath: String,
      partialDownloadedInfoPath: String
    ) {
      val intent = Intent(context, AssetDownloadService::class.java)
      intent.action = "pinball.assetDownload.action.START_DOWNLOAD"
      intent.putExtra("pinball.assetDownload.extra.DOWNLOAD_CONTEXT_ID", contextId)
      intent.putExtra("pinball.assetDownload.extra.ASSET_PATH", assetPath)
      intent.putExtra("pinball.assetDownload.extra.PARTIAL_DOWNLOADED_INFO_PATH", partialDownloadedInfoPath)
      context.startService(intent)
    }

    /**
     * The finish action only cancels the completion notification (id 1001); it does not stop a
     * running download.
     */
    fun startActionFinishDownload(context: Context) {
      val intent = Intent(context, AssetDownloadService::class.java)
      intent.action = "pinball.assetDownload.action.FINISH_DOWNLOAD"
      context.startService(intent)
    }
  }


  /**
   * Reentrant because dispatchStatusEventAsyncToDownloadContext and endFailedDownload call
   * isActiveDownloadContextId and clearCurrentDownloading while already holding it.
   */
  private val lock = ReentrantLock()
  /**
   * Ids of every context sharing the current download; each one receives its status events, and an
   * id missing from here means that request was replaced.
   */
  private val currentDownloadContextIds = mutableSetOf<Int>()
  /**
   * Targets of the current download, compared entry by entry with a new request to decide whether
   * it joins.
   */
  private var currentTargetLocations = listOf<AssetLocationInfo>()

  /**
   * Counts commands still being handled: each onStartCommand adds one and each finished handler
   * removes one, so the service stops only when none remain.
   */
  private val serviceCount = AtomicInteger(0)
  private fun incrementServiceCount(): Int {
    return serviceCount.incrementAndGet()
  }

  private fun decrementServiceCount() {
    if (serviceCount.decrementAndGet() == 0) {
      stopSelf()
    }
  }

  /**
   * Started only, never bound.
   */
  override fun onBind(intent: Intent?): IBinder? {
    return null
  }

  /**
   * START_NOT_STICKY means a killed service is not restarted; resumption relies on the partial
   * info file at the next explicit start.
   */
  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
    incrementServiceCount()

    if (intent != null && intent.action == "pinball.assetDownload.action.START_DOWNLOAD") {
      // A missing id becomes -1, which downloadAssets looks up like any other; without a context
      // it returns at once.
      val downloadContextId = intent.getIntExtra("pinball.assetDownload.extra.DOWNLOAD_CONTEXT_ID", -1)
      val assetPath = intent.getStringExtra("pinball.assetDownload.extra.ASSET_PATH")
      val partialDownloadedInfoPath = intent.getStringExtra("pinball.assetDownload.extra.PARTIAL_DOWNLOADED_INFO_PATH")
      // handleActionStartDownload catches Exception itself, so the count is decremented after a
      // failed download too.
      thread(priority = Thread.MIN_PRIORITY) {
        handleActionStartDownload(downloadContextId, assetPath, partialDownloadedInfoPath)
        decrementServiceCount()
      }
    } else if (intent?.action == "pinball.assetDownload.action.FINISH_DOWNLOAD") {
      // Finish is handled synchronously on the calling thread.
      handleActionFinishDownload()
      decrementServiceCount()
    }
    return Service.START_NOT_STICKY
  }

  private fun isActiveDownloadContextId(downloadContextId: Int): Boolean {
    lock.withLock {
      return downloadContextId in currentDownloadContextIds
    }
  }

  /**
   * The task counts as active while at least one joined context still has a non-null activity;
   * once none do, the download loop cancels.
   */
  private fun isActiveDownloadTask(): Boolean {
    lock.withLock {
      return currentDownloadContextIds
        .mapNotNull { AssetDownloadContext.getInstance(it)?.activity }
        .isNotEmpty()
    }
  }

  private fun clearCurrentDownloading() {
    lock.withLock {
      currentDownloadContextIds.clear()
      currentTargetLocations = emptyList()
    }
  }

  /**
   * Events reach all joined contexts only while this id is still joined; forceAvoidLock lets a
   * failure report reach a context whose id was replaced by another request.
   */
  private fun dispatchStatusEventAsyncToDownloadContext(downloadContextId: Int, event: String, status: String, forceAvoidLock: Boolean = false) {
    lock.withLock {
      if (isActiveDownloadContextId(downloadContextId)) {
        currentDownloadContextIds
          .mapNotNull { AssetDownloadContext.getInstance(it) }
          .forEach { it.dispatchStatusEventAsync(event, status) }
      }
      else if (forceAvoidLock) {
        AssetDownloadContext.getInstance(downloadContextId)?.dispatchStatusEventAsync(event, status)
      }
    }
  }

  // Handles action START_DOWNLOAD in the provided background thread with the provided
  // parameters.
  private fun handleActionStartDownload(downloadContextId: Int, assetPath: String, partialDownloadedInfoPath: String) {
    // A partial wake lock keeps the CPU running with the screen off; the 1800000 ms timeout
    // releases it by itself after 30 minutes.
    val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
    val wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "AssetDownloadService.handleActionStartDownload")

    wakeLock.acquire(1800000L)
    try {
      downloadAssets(downloadContextId, assetPath, partialDownloadedInfoPath)
    }
    catch (e: SocketTimeoutException) {
      dispatchStatusEventAsyncToDownloadContext(downloadContextId, "timeout", "Exception: $e", true)
      clearNotification()
      endFailedDownload(downloadContextId)
    }
    catch (e: IOException) {
      dispatchStatusEventAsyncToDownloadContext(downloadContextId, "ioError", "Exception: $e", true)
      clearNotification()
      endFailedDownload(downloadContextId)
    }
    catch (e: Exception) {
      dispatchStatusEventAsyncToDownloadContext(downloadContextId, "error", "Exception: $e", true)
      clearNotification()
      endFailedDownload(downloadContextId)
    }
    finally {
      // A timed wake lock may already have expired, and releasing one that is not held throws.
      if (wakeLock.isHeld) {
        wakeLock.release()
      }
    }
  }

  // A failed download that is still the current one ends, so that a retry of the same targets
  // starts it again instead of joining it.
  private fun endFailedDownload(downloadContextId: Int) {
    lock.withLock {
      // If another request has taken over, its foreground notification and state are left alone.
      if (isActiveDownloadContextId(downloadContextId)) {
        stopForeground(true)
        clearCurrentDownloading()
      }
    }
  }

  /**
   * Scales sizes to about 1000 steps so they fit setProgress's Int range: totalSize 5,000,000
   * gives divider 5000, max 1000, and 2,500,000 bytes show as 500.
   */
  private fun setNotificationProgress(downloadContext: AssetDownloadContext, sizeDivider: Double, notBuilder: NotificationCompat.Builder, progressSize: Long) {
    val maxProgress = (downloadContext.totalSize / sizeDivider).toInt()
    val currentProgress = (progressSize / sizeDivider).toInt()
    notBuilder.setProgress(maxProgress, currentProgress, false)
  }

  private fun downloadAssets(downloadContextId: Int, assetPath: String, partialDownloadedInfoPath: String) {
    val downloadContext = AssetDownloadContext.getInstance(downloadContextId) ?: return

    val assetDir = File(assetPath)
    val partialDownloadedInfo = File(partialDownloadedInfoPath)
    val targetLocations = downloadContext.targetLocations
    downloadContext.totalSize = targetLocations.map { it.size.toLong() }.sum()
    // The divider doubles as the progress step, so updates fire roughly every thousandth of the
    // total.
    val sizeDivider = downloadContext.totalSize / 1000.0
    var sumTargetLocationSize = 0L
    var partialDownloadedLocations = mutableListOf<String>()

    lock.withLock {
      // Joining requires a non-empty current set and the same location and size at every position,
      // in the same order.
      if (!currentDownloadContextIds.isEmpty() &&
        currentTargetLocations.size == targetLocations.size &&
        currentTargetLocations.zip(targetLocations).all { (cur, tar) -> cur.location == tar.location && cur.size == tar.size }
      ) {
        // The joining caller downloads nothing; it gets events through the shared id set.
        currentDownloadContextIds.add(downloadContextId)
        return
      } else {
        currentDownloadContextIds.clear()
        currentDownloadContextIds.add(downloadContextId)
        currentTargetLocations = targetLocations
      }

      // The info file holds one completed location per line, in target order.
      if (partialDownloadedInfo.exists()) {
        partialDownloadedLocations = partialDownloadedInfo.readLines().toMutableList()
      }
      // Only a matching prefix is kept: targets A,B,C with file lines A,B skip two archives and
      // start the count at A.size+B.size; lines A,X, or more lines than targets, restart from
      // zero.
      if (partialDownloadedLocations.size <= targetLocations.size) {
        for (i in 0 until partialDownloadedLocations.size) {
          if (partialDownloadedLocations[i] != targetLocations[i].location) {
            partialDownloadedLocations.clear()
            sumTargetLocationSize = 0L
            break
          }
          sumTargetLocationSize += targetLocations[i].size.toLong()
        }
      } else {
        partialDownloadedLocations.clear()
        sumTargetLocationSize = 0L
      }

    }
    val notManager =
      getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    // Notification channels exist only from Android O; creating one again with the same id is
    // allowed.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      val notChannelName = downloadContext.messageTexts["downloadChannelName"]
      val notChannel = NotificationChannel(
        "pinball.assetDownload", notChannelName,
        NotificationManager.IMPORTANCE_LOW
      ).apply {
        enableVibration(false)
        enableLights(false)
      }
      notManager.createNotificationChannel(notChannel)
    }

    val appInfo = packageManager.getApplicationInfo(
      packageName,
      PackageManager.GET_META_DATA
    )
    // Icon and tap target come from manifest meta-data; the activity name defaults to "none".
    val notIcon = appInfo.metaData.getInt("pinball.assetDownload.notificationIcon")
    val notActivity = appInfo.metaData.getString("pinball.assetDownload.notificationActivity", "none")

    val notBuilder = NotificationCompat.Builder(this, "pinball.assetDownload")
      .setContentIntent(
        PendingIntent.getActivity(
          this, 0,
          Intent().setClassName(this, notActivity),
          0
        )
      )
      .setCategory(Notification.CATEGORY_PROGRESS)
      .setVisibility(Notification.VISIBILITY_PUBLIC)
      .setPriority(Notification.PRIORITY_LOW)
      .setAutoCancel(false)
      .setContentTitle(downloadContext.messageTexts["downloadTitle"])
      .setContentText(downloadContext.messageTexts["downloadOnGoing"])
      .setSmallIcon(notIcon)

    // Progress is reset and reported at zero before startForeground puts the service in the
    // foreground under notification id 1000.
    downloadContext.currentSize.set(0)
    dispatchStatusEventAsyncToDownloadContext(downloadContextId, "progress", "")
    setNotificationProgress(downloadContext, sizeDivider, notBuilder, 0L)
    startForeground(1000, notBuilder.build())

    // Archives already recorded as extracted are skipped; their sizes are already in
    // sumTargetLocationSize.
    for (target in targetLocations.drop(partialDownloadedLocations.size)) {
      val startTimeMsec = System.currentTimeMillis()
      try {
        // Checked before each archive: a replaced request returns silently, while a request with
        // no remaining activities reports cancel and clears the shared state.
        if (!isActiveDownloadContextId(downloadContextId)) {
          return
        }
        if (!isActiveDownloadTask()) {
          dispatchStatusEventAsyncToDownloadContext(downloadContextId, "cancel", "")
          stopForeground(true)
          clearCurrentDownloading()
          return
        }
        val url = URL(target.location)
        val conn = url.openConnection() as HttpURLConnection
        conn.requestMethod = "GET"
        // The idle timeout bounds the connect and each read; the overall time limit is enforced
        // separately by the closing thread below.
        conn.connectTimeout = downloadContext.idleTimeoutMsec
        conn.readTimeout = downloadContext.idleTimeoutMsec
        conn.connect()
        val responseCode = conn.responseCode
        // Any status other than 200 ends the whole download with an error event, without going
        // through the exception path.
        if (responseCode != HttpURLConnection.HTTP_OK) {
          dispatchStatusEventAsyncToDownloadContext(
            downloadContextId,
            "error",
            "HTTP Response: code=$responseCode, message=${conn.responseMessage}"
          )
          stopForeground(true)
          clearCurrentDownloading()
          return
        }
        var downloadedSize = 0L

        val inputStream = conn.inputStream
        // Close the stream once the total timeout has elapsed so that a stalled read fails
        thread {
          Thread.sleep(downloadContext.totalTimeoutMsec)
          try {
            inputStream.close()
          } catch (_: Exception) {
          }
        }
        // Each callback value adds to downloadedSize, but an update is sent only once the total
        // passes the last reported size by at least sizeDivider, so there are at most about 1000
        // updates.
        CountInputStream(inputStream) {
          downloadedSize += it
          val currentSize = sumTargetLocationSize + downloadedSize
          if (currentSize >= downloadContext.currentSize.get() + sizeDivider) {
            downloadContext.currentSize.set(currentSize)
            dispatchStatusEventAsyncToDownloadContext(downloadContextId, "progress", "")
            setNotificationProgress(downloadContext, sizeDivider, notBuilder, currentSize)
            notManager.notify(1000, notBuilder.build())
          }
        }.let { countInputStream ->
          ZipInputStream(countInputStream).use { zipInput ->
            while (true) {
              val nextEntry = zipInput.nextEntry ?: break
              // The lock is held per entry so that the state checks and the file write cannot
              // interleave with another request replacing this one.
              lock.withLock {
                if (!isActiveDownloadContextId(downloadContextId)) {
                  return
                }
                if (!isActiveDownloadTask()) {
                  dispatchStatusEventAsyncToDownloadContext(downloadContextId, "cancel", "")
                  stopForeground(true)
                  clearCurrentDownloading()
                  return
                }
                // Entry names are resolved against the asset folder, and isInsideDir rejects names
                // that escape it, such as ones using "..".
                val file = assetDir.resolve(nextEntry.name)
                // This entry is a deletion list and is not written to disk.
                if (nextEntry.name == ".removed.csv") {
                  removeFiles(assetDir, zipInput)
                } else if (!isInsideDir(assetDir, file)) {
                  // Entries that resolve outside the asset folder are skipped
                } else if (nextEntry.isDirectory) {
                  file.mkdirs()
                } else {
                  file.parentFile.mkdirs()
                  // An existing file or directory of the same name is removed before the entry is
                  // written.
                  file.deleteRecursively()
                  file.outputStream().use {
                    zipInput.copyTo(it)
                  }
                }
              }
              zipInput.closeEntry()
            }
          }
        }
        // After each archive the progress is set to the declared cumulative size, whatever the
        // byte count reached.
        sumTargetLocationSize += target.size.toLong()
        downloadContext.currentSize.set(sumTargetLocationSize)
        dispatchStatusEventAsyncToDownloadContext(downloadContextId, "progress", "")
        setNotificationProgress(downloadContext, sizeDivider, notBuilder, sumTargetLocationSize)
        notManager.notify(1000, notBuilder.build())

        // The archive is recorded only if this request is still joined; the file is rewritten
        // whole so a later start resumes after it.
        lock.withLock {
          if (!isActiveDownloadContextId(downloadContextId)) {
            return
          }
          partialDownloadedLocations.add(target.location)
          partialDownloadedInfo.writeText(partialDownloadedLocations.joinToString(separator = "\n"))
        }
      } catch (e: IOException) {
        // An I/O failure after the total time allowance is reported as a timeout
        if (System.currentTimeMillis() - startTimeMsec > downloadContext.totalTimeoutMsec) {
          // This reaches handleActionStartDownload, which reports it as "timeout".
          throw SocketTimeoutException("exceed total timeout").initCause(e)
        }
        throw e
      }
    }
    // On completion the foreground notification is removed, and a separate auto-cancelling
    // notification (1001) without a progress bar shows the completed text.
    lock.withLock {
      if (!isActiveDownloadContextId(downloadContextId)) {
        return
      }
      dispatchStatusEventAsyncToDownloadContext(downloadContextId, "completed", "")
      stopForeground(true)
      notBuilder
        .setAutoCancel(true)
        .setContentText(downloadContext.messageTexts["downloadCompleted"])
        .setProgress(0, 0, false)
      notManager.notify(1001, notBuilder.build())
      clearCurrentDownloading()
    }
  }

  /**
   * Reads the rest of the current zip entry as text, skips the header line and uses everything
   * after the first comma, or the whole line when there is none: "x,img/a.png" deletes
   * assetDir/img/a.png.
   */
  private fun removeFiles(assetDir: File, inputStream: InputStream) {
    val text = String(inputStream.readBytes())
    text.lines().drop(1).map { it.substring(it.indexOf(',') + 1) }.filter { it.isNotEmpty() }.forEach {
      val file = assetDir.resolve(it)
      if (isInsideDir(assetDir, file)) {
        file.deleteRecursively()
      }
    }
  }

  /**
   * Canonical paths resolve ".." and symbolic links; the trailing separator stops base
   * "/data/assets" from matching "/data/assets2", and the base itself counts as inside.
   */
  private fun isInsideDir(baseDir: File, file: File): Boolean {
    val basePath = baseDir.canonicalPath
    val targetPath = file.canonicalPath
    val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
    return targetPath == basePath || targetPath.startsWith(prefix)
  }

  private fun handleActionFinishDownload() {
    clearNotification()
  }

  /**
   * Only the completion notification (1001) is cancelled; id 1000 goes away through
   * stopForeground.
   */
  private fun clearNotification() {
    (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(1001)
  }
}
