/*
 * Writes lines to one file on a dedicated Looper thread started by the constructor. Lines given to
 * saveDataWithLine before that thread's Handler is ready are buffered in cacheLines and replayed
 * in order once it is ready; later lines are posted straight to the Handler. exit quits the looper
 * after the lines already queued are written.
 */
package com.cysarex.edu.instrument.datatemplate.savedata.utils

import android.os.Handler
import android.os.Looper
import android.os.Message

/**
 * 按行写入文件的工具类，它的原理就是重新开辟一个线程，然后初始化一个 Handler ，直到线程初始化完毕之后，才开始执行写入操作
 * 线程就绪之前写入的行会先缓存起来，就绪之后再依次写入
 */
class WriteToFileByLineUtil(val filePath: String, var isAppend: Boolean = true) {

    var isStart = false
    private var isReady = false
    private var thread: MyThread? = null
    private val cacheLines:MutableList<String> = mutableListOf()
    private var handler:Handler? = null
    init {
        thread = MyThread(this)
        thread?.start()
    }

    fun saveDataWithLine(line: String){
        // Locking cacheLines makes the ready check and the buffering one step with the thread's
        // replay, so no line can be buffered after the replay has run.
        synchronized(cacheLines) {
            if (!isReady){
                cacheLines.add(line)
                return
            }
        }
        handler?.obtainMessage()?.apply {

            obj = line
            handler?.sendMessage(this)
        }
    }

    fun exit(){
        synchronized(this) {
            // If the thread has not yet set myLooper, this does nothing. Setting thread to null
            // lets run see this and quit the looper itself.
            thread?.myLooper?.quitSafely()
            thread = null
        }
    }

    class MyThread(private val writer:WriteToFileByLineUtil):Thread(){

         var myLooper: Looper? = null
        override fun run() {
            Looper.prepare()

            val looper = Looper.myLooper()?:return
            writer.handler = object : Handler(looper) {

                override fun handleMessage(msg: Message) {

                    val line = msg.obj as? String ?: return
                    FileUtil.saveDataOnceLine(line, writer.filePath, writer.isAppend)

                }

            }

            synchronized(writer.cacheLines) {
                writer.isReady = true
                if (writer.cacheLines.size > 0){
                    // The lock is reentrant and isReady is already true, so each call posts a
                    // message instead of buffering again. These messages queue before Looper.loop
                    // starts and are handled in order.
                    writer.cacheLines.forEach { line ->
                        writer.saveDataWithLine(line)
                    }
                    writer.cacheLines.clear()
                }
            }
            synchronized(writer) {
                // exit ran before the looper was set: the lines above are still written, then the
                // loop ends.
                if (writer.thread !== this) looper.quitSafely()
                myLooper = looper
            }
            Looper.loop()
        }

    }

}
