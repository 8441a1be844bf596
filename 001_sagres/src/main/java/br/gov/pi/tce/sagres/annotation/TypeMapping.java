package br.gov.pi.tce.sagres.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Código do arquivo intermediário convertido na entidade de tabela interna de mesmo número.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface TypeMapping {

    int start();

    int end();

    Class<?> entityClass();

    Class<?> keyType();

    boolean mandatory() default false;
}
