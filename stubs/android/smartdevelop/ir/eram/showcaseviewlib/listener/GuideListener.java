/* Stand-in for showcaseview's GuideListener (com.github.mreram:showcaseview, JitPack, not served here). */
package smartdevelop.ir.eram.showcaseviewlib.listener;

import android.view.View;

public interface GuideListener {
    void onDismiss(View view);
}
