/*
 * Wraps a stream so that every successful read reports how many bytes it returned to a callback,
 * which a caller can add to a running total such as a download counter.
 */
package pinball.assetDownload.io

import java.io.FilterInputStream
import java.io.InputStream

/**
 * Passes reads through and reports the number of bytes each read returned.
 */
class CountInputStream(input: InputStream, private val onRead: (Int) -> Unit) : FilterInputStream(input) {

  override fun read(): Int {
    val b = super.read()
    // End of stream (-1) reports nothing.
    if (b >= 0) {
      onRead(1)
    }
    return b
  }

  override fun read(b: ByteArray, off: Int, len: Int): Int {
    val count = super.read(b, off, len)
    // A zero-length read or end of stream reports nothing, so the callback only ever sees positive
    // counts.
    if (count > 0) {
      onRead(count)
    }
    return count
  }
}
