/* Stand-in for showcaseview's PointerType (com.github.mreram:showcaseview, JitPack, not served here). */
package smartdevelop.ir.eram.showcaseviewlib.config;

public enum PointerType {
    circle, arrow, none
}
