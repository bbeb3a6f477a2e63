/*
 * Copies one ActionScript download request into the calling context, then starts the service with
 * only the context id and the two paths. The service must find everything else through that id.
 * That is why every field is set before startActionStartDownload runs. The function returns null
 * at once, and results come later as events.
 */
package pinball.assetDownload.functions

import com.adobe.fre.FREArray
import com.adobe.fre.FREContext
import com.adobe.fre.FREFunction
import com.adobe.fre.FREObject
import pinball.assetDownload.AssetDownloadContext
import pinball.assetDownload.AssetDownloadService
import pinball.assetDownload.AssetLocationInfo

/**
 * Starts downloading zip archives into an asset folder. Arguments: asset folder, partial download
 * info file, locations (String array), their sizes in bytes (int array), idle timeout and total
 * timeout per archive in ms, then the notification texts: channel name, title, ongoing, completed.
 * Progress and the outcome arrive as status events (progress, completed, cancel, error, ioError,
 * timeout).
 */
class StartDownload : FREFunction {

  override fun call(context: FREContext?, args: Array<FREObject>?): FREObject? {
    val downloadContext = context!! as AssetDownloadContext
    // Argument positions are fixed, and fewer than ten arguments fail on an index here before the
    // service is started.
    val arguments = args!!
    val locations = arguments[2] as FREArray
    val sizes = arguments[3] as FREArray
    // Pairs locations and sizes by index over the locations array's length, so extra sizes are
    // ignored and an empty locations array gives an empty list.
    downloadContext.targetLocations = (0 until locations.length).map {
      AssetLocationInfo(locations.getObjectAt(it).asString, sizes.getObjectAt(it).asInt)
    }
    downloadContext.idleTimeoutMsec = arguments[4].asInt
    // Widened to Long for the field, but it arrives as an int, so the limit is at most 2147483647
    // ms, about 24.8 days.
    downloadContext.totalTimeoutMsec = arguments[5].asInt.toLong()
    downloadContext.messageTexts = mapOf(
      "downloadChannelName" to arguments[6].asString,
      "downloadTitle" to arguments[7].asString,
      "downloadOnGoing" to arguments[8].asString,
      "downloadCompleted" to arguments[9].asString
    )
    AssetDownloadService.startActionStartDownload(
      downloadContext.activity, downloadContext.id, arguments[0].asString, arguments[1].asString
    )
    return null
  }
}
