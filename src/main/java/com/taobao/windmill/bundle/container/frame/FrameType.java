/*
 * Maps frame name strings ("priArea", "pubArea", "priTool") to Type values and back, keeping a
 * separate variant of each for the first tab and for any other tab. Names outside these three fall
 * to the Default pair.
 */
package com.taobao.windmill.bundle.container.frame;

public class FrameType {

    public static final String PRIAREA = "priArea";
    public static final String PUBAREA = "pubArea";


    public static enum Type {
        PriArea,
        PriArea2,
        PubArea,
        PubArea2,
        Default,
        Default2,
        PriTool,
        PriTool2,
    }

    /**
     * For example, ("pubArea", false) gives PubArea2, and ("x", true) or a null name gives
     * Default.
     */
    public static Type str2Type(String framename , boolean isFirstTab){
        return PRIAREA.equals(framename) ? (isFirstTab?Type.PriArea : Type.PriArea2) :
                (PUBAREA.equals(framename) ? (isFirstTab?Type.PubArea : Type.PubArea2) :
                        ("priTool".equals(framename) ? (isFirstTab?Type.PriTool : Type.PriTool2) :
                                (isFirstTab?Type.Default : Type.Default2)));
    }

    /**
     * Counts the tool types as private, while isPri(String) below matches only "priArea".
     */
    public static boolean isPri(Type type) {
        return type == Type.PriArea || type == Type.PriTool || type == Type.PriArea2 || type == Type.PriTool2;
    }

    public static boolean isPri(String framename) {
        return PRIAREA.equals(framename);
    }
    public static boolean isPub(String framename) {
        return PUBAREA.equals(framename);
    }

    public static boolean isTool(String framename) {
        return "priTool".equals(framename);
    }

    /**
     * Drops the first-tab flag, so PubArea2 gives "pubArea"; Default, Default2 and null give
     * "default".
     */
    public static String type2Str(Type type) {
        return (Type.PriArea == type || Type.PriArea2 == type) ? PRIAREA :
                (Type.PubArea == type || Type.PubArea2 == type) ? PUBAREA :
                        (Type.PriTool == type || Type.PriTool2 == type) ? "priTool" :
                                "default";
    }
}
