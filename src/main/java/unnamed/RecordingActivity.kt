package unnamed

import android.app.Activity
import android.content.Intent
import android.media.projection.MediaProjectionManager
import android.os.Bundle
import androidx.core.content.ContextCompat

/** Asks Android for screen-capture consent and, when given, starts the recording service. */
class RecordingActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            val manager = getSystemService(MediaProjectionManager::class.java)!!
            startActivityForResult(manager.createScreenCaptureIntent(), 1)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK && data != null) {
            val intent = Intent(this, RecordingService::class.java)
                .putExtra(RecordingService.EXTRA_RESULT_CODE, resultCode)
                .putExtra(RecordingService.EXTRA_RESULT_DATA, data)
            ContextCompat.startForegroundService(this, intent)
        }
        finish()
    }
}
