// Stand-in for Forge's @OnlyIn: marks code present only on one physical side (here both sides share the process).
package net.minecraftforge.api.distmarker;

import java.lang.annotation.*;

@Retention(RetentionPolicy.CLASS)
@Target({ ElementType.TYPE, ElementType.FIELD, ElementType.METHOD, ElementType.CONSTRUCTOR, ElementType.PACKAGE })
public @interface OnlyIn {
    Dist value();
}
