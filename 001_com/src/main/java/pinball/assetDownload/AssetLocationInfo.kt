package pinball.assetDownload

/**
 * One zip archive to download: its URL and its size in bytes as the caller declares it.
 */
class AssetLocationInfo(val location: String, val size: Int)
