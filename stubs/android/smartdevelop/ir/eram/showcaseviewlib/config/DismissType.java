/* Stand-in for showcaseview's DismissType (com.github.mreram:showcaseview, JitPack, not served here). */
package smartdevelop.ir.eram.showcaseviewlib.config;

public enum DismissType {
    outside, anywhere, targetView, selfView
}
