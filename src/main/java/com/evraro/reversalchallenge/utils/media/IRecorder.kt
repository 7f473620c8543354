/*
 * Recording lifecycle, plus the paths of the original and reversed files.
 */
package com.evraro.reversalchallenge.utils.media

interface IRecorder {
    fun startRecord()
    fun stopRecord()
    fun release()
    fun getOriginPath(): String
    fun getReversePath(): String
}
