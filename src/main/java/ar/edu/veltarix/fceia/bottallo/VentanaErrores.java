package ar.edu.veltarix.fceia.bottallo;

/**
 * Message window for errors and notices. It is modal, so setVisible(true) returns only once the
 * user has closed it.
 */
public class VentanaErrores extends javax.swing.JDialog {

    /**
     * Creates new form VentanaErrores
     * @param llamador the Error or the window that shows the message
     */
    public VentanaErrores(Object llamador) {
        // Only a Frame caller becomes the owner; any other caller, such as an Error, gives an
        // ownerless dialog. The true makes it modal.
        super(llamador instanceof java.awt.Frame ? (java.awt.Frame) llamador : null, true);
        initComponents();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        mainPanel = new javax.swing.JPanel();
        labelMensaje = new javax.swing.JLabel();
        buttonCerrar = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Kept above every other window so the message cannot be hidden behind the one that raised
        // it.
        setAlwaysOnTop(true);
        setResizable(false);

        mainPanel.setLayout(new java.awt.GridBagLayout());

        labelMensaje.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        // REMAINDER ends the row, so the button is placed below the label rather than beside it.
        gridBagConstraints1.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints1.insets = new java.awt.Insets(20, 20, 20, 20);
        mainPanel.add(labelMensaje, gridBagConstraints1);

        buttonCerrar.setMnemonic('C');
        buttonCerrar.setText("CERRAR");
        buttonCerrar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonCerrarActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.insets = new java.awt.Insets(0, 0, 10, 0);
        mainPanel.add(buttonCerrar, gridBagConstraints1);

        getContentPane().add(mainPanel, java.awt.BorderLayout.CENTER);

        pack();
    }

    /**
     * Must be called before setVisible(true), which blocks until the window is closed.
     */
    protected void setMessage(String mensaje) {
        labelMensaje.setText(mensaje);
        // The window is sized again to fit the new text.
        pack();
    }

    private void buttonCerrarActionPerformed(java.awt.event.ActionEvent evt) {
        // Disposing ends the modal wait, so the caller's setVisible(true) returns.
        dispose();
    }

    private javax.swing.JButton buttonCerrar;
    private javax.swing.JLabel labelMensaje;
    private javax.swing.JPanel mainPanel;
}
