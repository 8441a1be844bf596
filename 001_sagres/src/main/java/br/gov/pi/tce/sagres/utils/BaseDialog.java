package br.gov.pi.tce.sagres.utils;

import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * Diálogo base dos cadastros abertos a partir de outra tela: guarda o frame da
 * tela que o abriu e o controle de alterações pendentes.
 */
public class BaseDialog extends JDialog {

    private boolean pendingOperation;
    private JFrame parentFrame;

    public BaseDialog(Frame owner, boolean modal) {
        super(owner, modal);
    }

    public void setPendingOperation(boolean pendingOperation) {
        this.pendingOperation = pendingOperation;
    }

    /** Como em BasePanel: true se nada está pendente ou se o usuário aceita descartar. */
    public boolean confirmCancelPending() {
        return BasePanel.podeDescartar(this, pendingOperation);
    }

    /**
     * Guarda o frame da tela que abriu o diálogo. O DAO é o da tela; o próprio
     * diálogo descarta suas alterações ao fechar.
     */
    public void bindParentFrame(JFrame frame, GenericDao<?> dao) {
        this.parentFrame = frame;
    }

    public JFrame getParentFrame() {
        return parentFrame;
    }

    public void setButtonsVisible(JButton[] buttons, boolean visible) {
        for (JButton button : buttons) {
            button.setVisible(visible);
        }
    }
}
