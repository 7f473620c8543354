/*
 * Runs one record-and-stop cycle of MediaRecorderUtil under Robolectric, with a shadow extractor
 * and decoder, and checks the reversed WAV file written beside the recording. The extractor serves
 * eight bytes for the recording path, and the decoder copies them through unchanged. The WAV data
 * should therefore be those bytes with their 2-byte frames in reverse order.
 */
package com.evraro.reversalchallenge.utils.media

import android.media.MediaFormat
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder

@RunWith(RobolectricTestRunner::class)
class MediaRecorderUtilTest {

    @Test
    fun keepsRecordingAndReversedWavBesideIt() {
        val recorder = MediaRecorderUtil(RuntimeEnvironment.getApplication())
        // Calling release before startRecord checks that recording can still start after an
        // earlier release.
        recorder.release()
        recorder.startRecord()
        // The microphone and the AMR-WB decoder are stood in for: the decoder passes its input on as PCM.
        ShadowMediaExtractor.addTrack(
            DataSource.toDataSource(recorder.getOriginPath()),
            MediaFormat.createAudioFormat("audio/amr-wb", 16000, 1),
            byteArrayOf(1, 2, 3, 4, 5, 6, 7, 8)
        )
        // The decoder is registered before stopRecord because the reversed file is expected to
        // exist once stopRecord and release return.
        ShadowMediaCodec.addDecoder("audio/amr-wb", ShadowMediaCodec.CodecConfig(64, 64) { input, output -> output.put(input) })
        recorder.stopRecord()
        recorder.release()

        val reverse = File(recorder.getReversePath())
        assertEquals(File(recorder.getOriginPath()).parent, reverse.parent)
        val bytes = reverse.readBytes()
        val wav = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)
        assertEquals("RIFF", String(bytes, 0, 4))
        // Offsets 22, 24 and 40 in the 44-byte header hold the channel count, the sample rate and
        // the data size.
        assertEquals(1.toShort(), wav.getShort(22))
        assertEquals(16000, wav.getInt(24))
        assertEquals(8, wav.getInt(40))
        // The mono 16-bit frames (1,2), (3,4), (5,6) and (7,8) come out last to first, with the
        // bytes inside each frame kept in order.
        assertArrayEquals(byteArrayOf(7, 8, 5, 6, 3, 4, 1, 2), bytes.copyOfRange(44, 52))
    }
}
