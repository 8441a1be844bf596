/*
 * Imports fixed-column text files into the database through JPA, one entity class per file.
 * processar loads the ClasseImportacao rows flagged for import, in their set order, and calls
 * importarArquivo for each one. importarArquivo reads the lines and has preencher turn each line
 * into an entity by reflection over its field annotations; the entity is then persisted, skipped
 * as a duplicate, or only counted. preencher resolves code tables from the shared mapeamento,
 * resolves related rows by query, and applies the validity-date rules in vigencia before bean
 * validation. Messages build up in logs and erros across all files, and each ClasseImportacao
 * receives its counts, status and monetary total.
 */
package br.gov.pi.tce.sagres.annotation;

import br.gov.pi.tce.sagres.entity.ClasseImportacao;
import br.gov.pi.tce.sagres.entity.EntityTCE;
import br.gov.pi.tce.sagres.entity.UnidadeGestora;
import br.gov.pi.tce.sagres.gui.competencia.ImportacaoDialog;
import br.gov.pi.tce.sagres.utilssagres.UtilsSagres;
import java.io.File;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import javax.persistence.EntityManager;
import javax.persistence.ManyToOne;
import javax.persistence.Query;
import javax.swing.SwingUtilities;
import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;

/**
 * Lê os arquivos intermediários (texto de colunas fixas, um registro por linha, colunas 1-6 com o código da UG)
 * de cada ClasseImportacao marcada para importação e persiste as entidades segundo as anotações
 * FieldDescription, TypeMapping e TransientSource. Datas ddMMaaaa; valores em dígitos (sinal opcional) com
 * 2 decimais implícitos; lógicos S/N ou 1/0.
 */
public class Importador {

    /**
     * pausa makes processar ask the user after any file that produced errors; ignorarDuplicados
     * turns on the duplicate check, through the entity's named query, before persisting.
     */
    private final boolean pausa, ignorarDuplicados;
    private final EntityManager em;
    private final File diretorio;
    private final UnidadeGestora ug;
    private final ImportacaoDialog parent;
    /**
     * For each code-table entity class, a map from the code read in the file to the entity it
     * stands for; preencher looks up every TypeMapping here, so each entityClass used must have an
     * entry.
     */
    private final Map<Class, Map<Object, Object>> mapeamento;
    private final Validator validator = Validation.buildDefaultValidatorFactory().getValidator();
    /**
     * Both lists grow across every file of a run and the getters hand them out as they are; erros
     * holds one line per inconsistency, logs one summary per file plus the abort notice.
     */
    private final List<String> logs = new ArrayList<String>(), erros = new ArrayList<String>();
    /**
     * Replaced by the query result in processar; until then the getter returns an empty list.
     */
    private List<ClasseImportacao> classesImportacao = new ArrayList<ClasseImportacao>();
    /**
     * Set only when the user stops the run at a pausa prompt.
     */
    private boolean abortado;

    public Importador(boolean pausa, EntityManager em, File diretorio, UnidadeGestora ug, ImportacaoDialog parent,
            Map<Class, Map<Object, Object>> mapeamento, boolean ignorarDuplicados) {
        this.pausa = pausa;
        this.em = em;
        this.diretorio = diretorio;
        this.ug = ug;
        this.parent = parent;
        this.mapeamento = mapeamento;
        this.ignorarDuplicados = ignorarDuplicados;
    }

    public void processar() throws Exception {
        // Only classes flagged 'S' are read, in ordemImportacao order; the order matters because
        // later files look up records of earlier ones by query.
        classesImportacao = em.createQuery("From ClasseImportacao where indicadorImportacao = 'S' order by ordemImportacao").getResultList();
        for (ClasseImportacao ci : classesImportacao) {
            int antes = erros.size();
            importarArquivo(ci);
            // Writes this file's inserts, and the dataFinal changes of closed records, to the
            // database before the next file is read.
            em.flush();
            // The prompt appears only when this file added errors; any answer other than 0 stops
            // the run and leaves the remaining classes unread.
            if (pausa && erros.size() > antes && perguntar("O arquivo " + ci.getNomeArquivo()
                    + " possui inconsistências. Deseja continuar a importação?") != 0) {
                abortado = true;
                logs.add("Importação interrompida pelo usuário.");
                return;
            }
        }
    }

    /** Pergunta ao usuário na thread do Swing (a importação roda num SwingWorker) e devolve a opção escolhida. */
    private int perguntar(final String texto) throws Exception {
        // A one-slot array lets the lambda hand the answer back, since a captured local must be
        // effectively final.
        final int[] resposta = new int[1];
        Runnable pergunta = () -> resposta[0] = UtilsSagres.perguntar(parent, texto, "Importação");
        // invokeAndWait cannot be called from the event dispatch thread itself, so the dialog runs
        // directly there; on any other thread the caller blocks until the user answers.
        if (SwingUtilities.isEventDispatchThread()) {
            pergunta.run();
        } else {
            SwingUtilities.invokeAndWait(pergunta);
        }
        return resposta[0];
    }

    private void importarArquivo(ClasseImportacao ci) throws Exception {
        // The class is found by name in the entity package, so ClasseImportacao.nome must match a
        // class name exactly; an unknown name ends the run with ClassNotFoundException.
        Class<?> classe = Class.forName("br.gov.pi.tce.sagres.entity." + ci.getNome());
        File arquivo = new File(diretorio, ci.getNomeArquivo());
        ci.setRegistrosLidos(0);
        // A missing file adds nothing to erros, so processar never pauses for it.
        if (!arquivo.exists()) {
            ci.setSituacao("Arquivo não encontrado");
            logs.add("Arquivo " + ci.getNomeArquivo() + " não encontrado.");
            return;
        }
        Field monetario = null;
        // The first declared field found with MonetaryValue is summed; without one, the Valor
        // column shows a dash.
        for (Field f : classe.getDeclaredFields()) {
            if (monetario == null && f.isAnnotationPresent(MonetaryValue.class)) {
                monetario = f;
                f.setAccessible(true);
            }
        }
        BigDecimal total = BigDecimal.ZERO;
        int lidos = 0, importados = 0, ignorados = 0, comErro = 0;
        TextFile texto = new TextFile(arquivo);
        texto.openForReading();
        try {
            for (String linha; (linha = texto.readLine()) != null;) {
                // Blank lines are skipped and are not counted in lidos.
                if (linha.trim().isEmpty()) {
                    continue;
                }
                lidos++;
                EntityTCE entidade = (EntityTCE) classe.newInstance();
                List<String> msgs = preencher(entidade, linha, ci.getTamLinha());
                for (String m : msgs) {
                    erros.add(ci.getNomeArquivo() + " linha " + texto.getLineCount() + ":" + entidade.montaIdentificadorRegistro(linha) + " - " + m);
                }
                // Each line falls into exactly one bucket. It either has errors, or is a closing F
                // record, or is a skipped duplicate, or is persisted. An F record counts as
                // imported, but its own entity is never persisted; its effect is the dataFinal
                // that vigencia set on the open record.
                if (!msgs.isEmpty()) {
                    comErro++;
                } else if ("F".equals(ler(entidade, "tipoData"))) {
                    importados++;
                } else if (ignorarDuplicados && duplicado(entidade)) {
                    ignorados++;
                } else {
                    em.persist(entidade);
                    importados++;
                    // Only persisted records add to the total; for example, values 150.00 and
                    // 25.50 give R$ 175,50 in the pt-BR currency format.
                    if (monetario != null && monetario.get(entidade) != null) {
                        total = total.add((BigDecimal) monetario.get(entidade));
                    }
                }
            }
        } finally {
            // Runs even when a line throws, and that exception ends the whole run.
            texto.close();
        }
        ci.setRegistrosLidos(lidos);
        ci.setSituacao(comErro == 0 ? "OK" : "Com inconsistências");
        ci.setValor(monetario == null ? "-   " : NumberFormat.getCurrencyInstance(new Locale("pt", "BR")).format(total));
        logs.add("Arquivo " + ci.getNomeArquivo() + ": " + lidos + " registro(s) lido(s), " + importados + " importado(s), "
                + ignorados + " duplicado(s) ignorado(s), " + comErro + " com inconsistências.");
    }

    /** Preenche a entidade com a linha e devolve as inconsistências encontradas. */
    private List<String> preencher(EntityTCE entidade, String linha, Long tamLinha) throws Exception {
        List<String> msgs = new ArrayList<String>();
        // The checks stop at the first failure: a line of the wrong length, or one from another
        // unit, returns a single message and leaves the entity unfilled.
        if (linha.length() != tamLinha) {
            msgs.add("A linha tem " + linha.length() + " caracteres; o esperado é " + tamLinha + ".");
            return msgs;
        }
        // The line must begin with the open unit's code; the message quotes columns 1 to 6 of the
        // line.
        if (!linha.startsWith(ug.getCodigoUG())) {
            msgs.add("A unidade gestora " + linha.substring(0, 6) + " não é a unidade gestora aberta.");
            return msgs;
        }
        // Values of the TransientSource fields, grouped by target class in field order, so that
        // one lookup query can be built per related class.
        Map<Class<?>, Map<String, Object>> chaves = new LinkedHashMap<Class<?>, Map<String, Object>>();
        for (Field f : entidade.getClass().getDeclaredFields()) {
            FieldDescription fd = f.getAnnotation(FieldDescription.class);
            TypeMapping tm = f.getAnnotation(TypeMapping.class);
            TransientSource ts = f.getAnnotation(TransientSource.class);
            f.setAccessible(true);
            try {
                if (fd != null) {
                    // Columns are 1-based and inclusive: start 7, end 14 takes substring(6, 14),
                    // which is eight characters.
                    f.set(entidade, converter(linha.substring(fd.start() - 1, fd.end()), f.getType()));
                }
                if (tm != null) {
                    Object chave = converter(linha.substring(tm.start() - 1, tm.end()), tm.keyType());
                    // A blank code gives null without a lookup and is reported only when the
                    // mapping is mandatory; a non-blank code missing from the map is always
                    // reported.
                    Object tipo = chave == null ? null : mapeamento.get(tm.entityClass()).get(chave);
                    if (tipo == null && (chave != null || tm.mandatory())) {
                        msgs.add("Código '" + chave + "' não encontrado em " + tm.entityClass().getSimpleName() + ".");
                    }
                    f.set(entidade, tipo);
                }
                if (ts != null) {
                    // start 0 means the value is not in the line: a fieldName beginning with "ano"
                    // takes the unit's reference year, and any other takes the reference month.
                    Object valor = ts.start() == 0 ? (ts.fieldName().startsWith("ano") ? ug.getAnoReferencia() : ug.getMesReferencia())
                            : converter(linha.substring(ts.start() - 1, ts.end()), f.getType());
                    f.set(entidade, valor);
                    chaves.computeIfAbsent(ts.targetClass(), k -> new LinkedHashMap<String, Object>()).put(ts.fieldName(), valor);
                }
            } catch (Exception ex) {
                msgs.add("Campo " + f.getName() + " inválido: " + ex.getMessage());
            }
        }
        // These run after the line's fields are read, so they override columns of the same names;
        // classes without such fields are left as they are.
        definir(entidade, "anoReferencia", ug.getAnoReferencia());
        definir(entidade, "mesReferencia", ug.getMesReferencia());
        definir(entidade, "unidadeGestora", ug);
        for (Map.Entry<Class<?>, Map<String, Object>> e : chaves.entrySet()) {
            // A group whose values are all null is an absent optional relation and gets no query.
            if (e.getValue().values().stream().allMatch(v -> v == null)) {
                continue;
            }
            // For example, fields codigo and anoReferencia give "select t from X t where 1 = 1 and
            // t.codigo = :p0 and t.anoReferencia = :p1"; the keys and values of the LinkedHashMap
            // iterate in the same order, so p0 and p1 match them.
            String hql = "select t from " + e.getKey().getSimpleName() + " t where 1 = 1";
            int i = 0;
            for (String caminho : e.getValue().keySet()) {
                hql += " and t." + caminho + " = :p" + i++;
            }
            Query q = em.createQuery(hql);
            i = 0;
            for (Object valor : e.getValue().values()) {
                q.setParameter("p" + i++, valor);
            }
            // Only the first row is used; when there is none, the relation stays null and a
            // message lists the key values.
            List<?> achados = q.setMaxResults(1).getResultList();
            if (achados.isEmpty()) {
                msgs.add(e.getKey().getSimpleName() + " não encontrado(a): " + e.getValue() + ".");
            } else {
                campoReferencia(entidade.getClass(), e.getKey()).set(entidade, achados.get(0));
            }
        }
        // Date rules and bean validation run only on a line with no message so far; for an F
        // record, the object validated is the open record being closed, not the line's entity.
        EntityTCE registro = msgs.isEmpty() ? vigencia(entidade, msgs) : null;
        if (registro != null) {
            for (ConstraintViolation<EntityTCE> v : validator.validate(registro)) {
                msgs.add(v.getMessage());
            }
            // When the closed record fails validation, its dataFinal is set back to null so that
            // the error does not leave it closed in the persistence context.
            if (registro != entidade && !msgs.isEmpty()) {
                definir(registro, "dataFinal", null);
            }
        }
        return msgs;
    }

    /**
     * Gestor e Ordenador trazem a data de vigência e o seu tipo: I (início) é a data inicial do novo registro; F (fim) é
     * a data final do registro aberto do agente político (do Ordenador, na mesma unidade orçamentária), que é o
     * registro validado e gravado no lugar da linha. Devolve o registro a validar, ou null se houver inconsistência.
     */
    private EntityTCE vigencia(EntityTCE entidade, List<String> msgs) throws Exception {
        Object tipo = ler(entidade, "tipoData"), data = ler(entidade, "dataVigencia");
        // Classes without a tipoData field have no validity dates and pass through unchanged.
        if (campo(entidade.getClass(), "tipoData") == null) {
            return entidade;
        } else if ("I".equals(tipo)) {
            definir(entidade, "dataInicio", data);
            return entidade;
        } else if (!"F".equals(tipo)) {
            msgs.add("Tipo da data '" + tipo + "' inválido: I (início) ou F (fim).");
            return null;
        }
        // The open record is matched by agentePolitico alone, or also by unidadeOrcamentaria when
        // the class has that field.
        boolean porUO = campo(entidade.getClass(), "unidadeOrcamentaria") != null;
        Query q = em.createQuery("select t from " + entidade.getClass().getSimpleName() + " t where t.agentePolitico = :agente"
                + " and t.dataFinal is null" + (porUO ? " and t.unidadeOrcamentaria = :uo" : ""));
        q.setParameter("agente", ler(entidade, "agentePolitico"));
        if (porUO) {
            q.setParameter("uo", ler(entidade, "unidadeOrcamentaria"));
        }
        // If several records are open, only the first row the query returns is closed.
        List<?> abertos = q.setMaxResults(1).getResultList();
        if (abertos.isEmpty()) {
            msgs.add("Não há registro sem data final para encerrar.");
            return null;
        }
        // The open record came from a query, so it is managed, and the new dataFinal reaches the
        // database at the next flush without a persist call.
        definir(abertos.get(0), "dataFinal", data);
        return (EntityTCE) abertos.get(0);
    }

    private Object converter(String texto, Class<?> tipo) throws Exception {
        // A blank column becomes null, whatever the target type.
        String s = texto.trim();
        if (s.isEmpty()) {
            return null;
        } else if (tipo == Short.class) {
            return Short.valueOf(s);
        } else if (tipo == Integer.class) {
            return Integer.valueOf(s);
        } else if (tipo == Long.class) {
            return Long.valueOf(s);
        } else if (tipo == BigDecimal.class) {
            // Two implied decimals: '0000012345' gives 123.45 and '-500' gives -5.00.
            return new BigDecimal(s).movePointLeft(2);
        } else if (tipo == Date.class) {
            SimpleDateFormat formato = new SimpleDateFormat("ddMMyyyy");
            // The parser is non-lenient, so '31022015' throws ParseException instead of rolling
            // over into March; preencher reports it as an invalid field.
            formato.setLenient(false);
            return formato.parse(s);
        } else if (tipo == Boolean.class) {
            if (!s.matches("[SN10]")) {
                throw new IllegalArgumentException("'" + s + "' não é S, N, 1 ou 0");
            }
            // S and 1 give true; N and 0 give false.
            return s.matches("[S1]");
        }
        // Any other field type receives the trimmed text.
        return s;
    }

    /**
     * Does nothing when the class has no field of that name.
     */
    private static void definir(Object entidade, String campo, Object valor) throws IllegalAccessException {
        Field f = campo(entidade.getClass(), campo);
        if (f != null) {
            f.set(entidade, valor);
        }
    }

    private static Object ler(Object entidade, String campo) throws IllegalAccessException {
        Field f = campo(entidade.getClass(), campo);
        return f == null ? null : f.get(entidade);
    }

    /**
     * Looks only at fields declared by the class itself, not inherited ones, and returns null when
     * the field is absent.
     */
    private static Field campo(Class<?> classe, String nome) {
        try {
            Field f = classe.getDeclaredField(nome);
            f.setAccessible(true);
            return f;
        } catch (NoSuchFieldException ex) {
            return null;
        }
    }

    /** O ManyToOne do tipo dado, de preferência o marcado com ForeignReference. */
    private static Field campoReferencia(Class<?> classe, Class<?> alvo) {
        Field achado = null;
        for (Field f : classe.getDeclaredFields()) {
            // The first ManyToOne field of the exact type is kept, unless a later one also carries
            // ForeignReference, which then replaces it.
            if (f.getType() == alvo && f.isAnnotationPresent(ManyToOne.class) && (achado == null || f.isAnnotationPresent(ForeignReference.class))) {
                achado = f;
            }
        }
        achado.setAccessible(true);
        return achado;
    }

    private boolean duplicado(EntityTCE entidade) {
        Query q = entidade.getNamedQuery(entidade, em);
        // The named query must return a count; an entity with no such query is never treated as a
        // duplicate.
        return q != null && ((Number) q.getSingleResult()).longValue() > 0;
    }

    public boolean isAbortado() {
        return abortado;
    }

    public List<String> getLogs() {
        return logs;
    }

    public List<String> getErros() {
        return erros;
    }

    public List<ClasseImportacao> getClassesImportacao() {
        return classesImportacao;
    }
}
