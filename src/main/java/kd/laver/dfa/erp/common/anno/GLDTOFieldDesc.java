/*
 * A field annotation kept at runtime, so reflection can read each field's amount type and
 * description.
 */
package kd.laver.dfa.erp.common.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import kd.laver.dfa.erp.common.enums.AmountTypeEnum;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface GLDTOFieldDesc {
    // Has no default, so every use must supply one.
    AmountTypeEnum type();
    String desc() default "";
}
