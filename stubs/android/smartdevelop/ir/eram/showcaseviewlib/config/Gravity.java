/* Stand-in for showcaseview's Gravity (com.github.mreram:showcaseview, JitPack, not served here). */
package smartdevelop.ir.eram.showcaseviewlib.config;

public enum Gravity {
    auto, center
}
