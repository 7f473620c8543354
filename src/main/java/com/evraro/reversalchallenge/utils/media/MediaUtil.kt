/*
 * Reverses a recording in four steps. MediaExtractor feeds the compressed samples of the first
 * audio track into a MediaCodec decoder. The decoded 16-bit PCM is gathered in memory. Its frames
 * are then reordered from last to first and written after a 44-byte RIFF/WAVE header. Everything
 * runs on the calling thread, and the decoded stream is held in memory twice, as pcm and as
 * reversed, before the write.
 */
package com.evraro.reversalchallenge.utils.media

import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat

import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder

class MediaUtil {

    companion object {
        /**
         * Decodes the audio track at originPath to 16-bit PCM and writes its sample frames in
         * reverse order to reversePath as a WAV file.
         */
        fun reverseAudio(originPath: String, reversePath: String) {
            val extractor = MediaExtractor()
            extractor.setDataSource(originPath)
            // first throws NoSuchElementException when no track's MIME type starts with "audio/",
            // and the !! throws if a track has no MIME type at all.
            val track = (0 until extractor.trackCount).first {
                extractor.getTrackFormat(it).getString(MediaFormat.KEY_MIME)!!.startsWith("audio/")
            }
            val format = extractor.getTrackFormat(track)
            extractor.selectTrack(track)
            val codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME)!!)
            codec.configure(format, null, null, 0)
            codec.start()

            val pcm = ByteArrayOutputStream()
            val info = MediaCodec.BufferInfo()
            var inputDone = false
            while (true) {
                if (!inputDone) {
                    val inIndex = codec.dequeueInputBuffer(10000)
                    if (inIndex >= 0) {
                        val size = extractor.readSampleData(codec.getInputBuffer(inIndex)!!, 0)
                        // readSampleData returns a negative size once the selected track has no
                        // samples left.
                        if (size < 0) {
                            codec.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                            inputDone = true
                        } else {
                            codec.queueInputBuffer(inIndex, 0, size, extractor.sampleTime, 0)
                            // advance comes after queueing, so the sampleTime passed above belongs
                            // to the sample just read.
                            extractor.advance()
                        }
                    }
                }
                val outIndex = codec.dequeueOutputBuffer(info, 10000)
                if (outIndex >= 0) {
                    val chunk = ByteArray(info.size)
                    // The copy starts at info.offset and is sized by info.size, so only the valid
                    // decoded bytes are copied.
                    codec.getOutputBuffer(outIndex)!!.position(info.offset).get(chunk)
                    pcm.write(chunk)
                    // Releasing hands the buffer back to the codec; without it the decoder runs
                    // out of output buffers.
                    codec.releaseOutputBuffer(outIndex, false)
                    if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
                        break
                    }
                }
            }
            codec.stop()
            codec.release()
            extractor.release()

            val channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
            val sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE)
            // One frame holds one 2-byte sample per channel, so stereo gives 4 bytes per frame.
            val frameSize = channels * 2
            val data = pcm.toByteArray()
            // Integer division drops a trailing partial frame: 10 bytes of stereo give 2 frames,
            // and the last 2 bytes are lost.
            val frames = data.size / frameSize
            val reversed = ByteArray(frames * frameSize)
            for (i in 0 until frames) {
                // Frame i moves to slot frames-1-i as a whole, so channel order and byte order
                // inside each frame are kept.
                System.arraycopy(data, i * frameSize, reversed, (frames - 1 - i) * frameSize, frameSize)
            }
            // The RIFF size is the file length minus 8 (36 + data). The header also holds fmt size
            // 16, format 1 (PCM), byte rate sampleRate*frameSize, block align frameSize and 16
            // bits per sample, all little-endian.
            val header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
                .put("RIFF".toByteArray()).putInt(36 + reversed.size).put("WAVEfmt ".toByteArray())
                .putInt(16).putShort(1).putShort(channels.toShort()).putInt(sampleRate)
                .putInt(sampleRate * frameSize).putShort(frameSize.toShort()).putShort(16)
                .put("data".toByteArray()).putInt(reversed.size)
            File(reversePath).writeBytes(header.array() + reversed)
        }
    }
}
