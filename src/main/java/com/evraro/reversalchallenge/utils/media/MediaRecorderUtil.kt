/*
 * Records microphone audio to a timestamp-named file in the external cache folder. On stop, it
 * writes a reversed copy through MediaUtil.reverseAudio. startRecord must come before stopRecord,
 * because it sets currentDate and originPath, which stopRecord reads to build reversePath. The
 * recorder field is non-null only between these two calls. release frees an open recorder without
 * reversing anything.
 */
package com.evraro.reversalchallenge.utils.media

import android.content.Context
import android.media.MediaRecorder

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class MediaRecorderUtil(context: Context): IRecorder {

    /**
     * If externalCacheDir is null, the string template produces the text "null/".
     */
    private val path = "${context.externalCacheDir?.absolutePath}/"
    private lateinit var originPath: String
    private lateinit var reversePath: String
    private lateinit var currentDate: String
    private var recorder: MediaRecorder?= null

    override fun startRecord(){
        val file = File(path)
        if(!file.exists()){
            file.mkdir()
        }
        // The timestamp has one-second resolution, so two recordings started in the same second
        // get the same name.
        val format = SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA)
        val date = Calendar.getInstance().time
        currentDate = format.format(date)
        originPath = path + currentDate + ".mp3"
        recorder = MediaRecorder()
        recorder!!.setAudioSource(MediaRecorder.AudioSource.MIC)
        recorder!!.setOutputFormat(MediaRecorder.OutputFormat.AMR_WB)
        recorder!!.setOutputFile(originPath)
        recorder!!.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_WB)

        // If prepare fails, the recorder is released and cleared before the exception is rethrown,
        // so a later release() call does nothing.
        try {
            recorder!!.prepare()
        } catch (e: IOException) {
            recorder!!.release()
            recorder = null
            throw e
        }
        recorder!!.start()
    }

    override fun stopRecord() {
        recorder!!.stop()
        recorder!!.release()
        recorder = null
        reversePath = path + currentDate + "_reverse.mp3"
        MediaUtil.reverseAudio(originPath, reversePath)
    }

    override fun release() {
        if(recorder != null){
            recorder!!.release()
            recorder = null
        }
    }

    override fun getOriginPath(): String {
        return originPath
    }

    /**
     * Throws until a stopRecord has finished, since reversePath is lateinit.
     */
    override fun getReversePath(): String {
        return reversePath
    }
}
