/*
 * Gives ActionScript a snapshot of one context's download progress. It reads the two counters
 * straight from the calling context, which must be an AssetDownloadContext or the cast throws.
 */
package pinball.assetDownload.functions

import com.adobe.fre.FREArray
import com.adobe.fre.FREContext
import com.adobe.fre.FREFunction
import com.adobe.fre.FREObject
import pinball.assetDownload.AssetDownloadContext

/**
 * Returns the bytes downloaded so far and the total size as a two-element Number array; read it
 * on each progress event, which carries no value itself.
 */
class GetProgress : FREFunction {

  override fun call(context: FREContext?, args: Array<FREObject>?): FREObject {
    val downloadContext = context!! as AssetDownloadContext
    // Fixed length 2: index 0 holds currentSize and index 1 holds totalSize, both as doubles
    // because the element type is Number.
    val array = FREArray.newArray("Number", 2, true)
    array.setObjectAt(0, FREObject.newObject(downloadContext.currentSize.get().toDouble()))
    array.setObjectAt(1, FREObject.newObject(downloadContext.totalSize.toDouble()))
    return array
  }
}
