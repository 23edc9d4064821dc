package host;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The app's Activity base, used as the Context of sections, nav bars and browsers. It adds
 * nothing to AppCompatActivity; the code names this type in many places.
 */
public class HostContext extends AppCompatActivity {
}
