package android.support.v4.app;

import android.os.Bundle;

/**
 * Stand-in for the old support library's Fragment (com.android.support:support-v4): arouter-api
 * 1.5.2 tests routes against it and arouter-compiler needs the type to process any @Route. The
 * app has no fragment routes, so nothing is ever one of these.
 */
public class Fragment {

    public void setArguments(Bundle args) {
    }
}
