package br.gov.pi.tce.sagres.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Campo transiente lido do arquivo que, com os demais de mesma classe alvo, identifica o registro referenciado.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface TransientSource {

    int start();

    int end();

    Class<?> targetClass() default void.class;

    String fieldName();
}
