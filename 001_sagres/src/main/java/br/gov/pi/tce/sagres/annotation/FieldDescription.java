package br.gov.pi.tce.sagres.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Posição (colunas inicial e final, a partir de 1) do campo na linha do arquivo intermediário.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FieldDescription {

    int start();

    int end();

    String description() default "";
}
