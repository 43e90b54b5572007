package base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the AppCompat screens (theme store, theme detail).
 */
public abstract class BaseActivity extends AppCompatActivity {
}
