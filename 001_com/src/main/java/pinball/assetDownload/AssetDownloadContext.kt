/*
 * Holds one download request per context and a process-wide map from an increasing int id to the
 * context, so code holding only the id can reach it from any thread. Each context takes the next
 * id from a shared atomic counter and registers itself while it is built. StartDownload fills the
 * request fields before the service starts; GetProgress reads currentSize and totalSize.
 * currentSize is an AtomicLong, so adds and reads from different threads stay consistent.
 */
package pinball.assetDownload

import com.adobe.fre.FREContext
import com.adobe.fre.FREFunction
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import pinball.assetDownload.functions.FinishDownload
import pinball.assetDownload.functions.GetProgress
import pinball.assetDownload.functions.StartDownload

/**
 * The asset download context. AssetDownloadService finds it again by id, reads the request that
 * startDownload set, and reports progress here; a context keeps its id after dispose, when its
 * activity reads null.
 */
class AssetDownloadContext : FREContext() {
  companion object {
    private val instances = ConcurrentHashMap<Int, AssetDownloadContext>()
    private val lastId = AtomicInteger(0)

    fun getInstance(id: Int): AssetDownloadContext? {
      return instances[id]
    }
  }

  /**
   * incrementAndGet runs before the first read, so ids start at 1, and getInstance returns null
   * for 0 or for any id not yet issued.
   */
  val id = lastId.incrementAndGet()
  var targetLocations = listOf<AssetLocationInfo>()
  var totalSize = 0L
  val currentSize = AtomicLong(0)
  // Keys: downloadChannelName, downloadTitle, downloadOnGoing, downloadCompleted
  var messageTexts = mapOf<String, String>()
  var idleTimeoutMsec = 0
  var totalTimeoutMsec = 0L

  init {
    instances[id] = this
  }

  override fun getFunctions(): Map<String, FREFunction> {
    return mapOf(
      "startDownload" to StartDownload(),
      "finishDownload" to FinishDownload(),
      "getProgress" to GetProgress()
    )
  }

  override fun dispose() {
  }
}
