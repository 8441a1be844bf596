package br.gov.pi.tce.sagres.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Relacionamento resolvido a partir dos campos TransientSource; fica fora da exportação.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ForeignReference {

    boolean required() default false;
}
