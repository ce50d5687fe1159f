package com.teltania

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/**
 * The app's web API for a test: stubs/server started fresh on a free loopback port, with the
 * app's base-address setting pointed at it. Close it after the test.
 */
class ApiServer : AutoCloseable {
    private val process = ProcessBuilder("python3", File("stubs/server/server.py").absolutePath, "--port", "0")
        .redirectError(ProcessBuilder.Redirect.INHERIT).start()
    val baseUrl: String = process.inputStream.bufferedReader().readLine().removePrefix("listening on ")

    init {
        System.setProperty("teltania.baseUrl", baseUrl)
    }

    /** Holds the server's answers while block runs, as a slow network would; they come after it. */
    fun slow(block: () -> Unit) {
        ProcessBuilder("kill", "-STOP", process.pid().toString()).start().waitFor()
        try { block() } finally { ProcessBuilder("kill", "-CONT", process.pid().toString()).start().waitFor() }
    }

    override fun close() {
        process.destroy()
        System.clearProperty("teltania.baseUrl")
    }

    companion object {
        /** Runs the main looper until the condition holds, as the app's answers arrive from another thread. */
        fun waitFor(seconds: Long = 10, condition: () -> Boolean) {
            val end = System.currentTimeMillis() + seconds * 1000
            while (!condition()) {
                check(System.currentTimeMillis() < end) { "timed out" }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
                Thread.sleep(20)
            }
        }
    }
}
