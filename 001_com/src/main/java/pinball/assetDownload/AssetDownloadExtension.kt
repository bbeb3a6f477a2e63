/*
 * Entry point for the asset download extension: each createContext call makes a new, separately
 * registered AssetDownloadContext and ignores the type string.
 */
package pinball.assetDownload

import com.adobe.fre.FREContext
import com.adobe.fre.FREExtension

class AssetDownloadExtension : FREExtension {

  override fun initialize() {
  }

  override fun createContext(contextType: String?): FREContext {
    return AssetDownloadContext()
  }

  override fun dispose() {
  }
}
