/*
 * ActionScript function that asks AssetDownloadService to finish, through the calling context's
 * activity. It takes no arguments and always returns null to ActionScript.
 */
package pinball.assetDownload.functions

import com.adobe.fre.FREContext
import com.adobe.fre.FREFunction
import com.adobe.fre.FREObject
import pinball.assetDownload.AssetDownloadService

/**
 * Clears the download completed notification.
 */
class FinishDownload : FREFunction {

  override fun call(context: FREContext?, args: Array<FREObject>?): FREObject? {
    AssetDownloadService.startActionFinishDownload(context!!.activity)
    return null
  }
}
