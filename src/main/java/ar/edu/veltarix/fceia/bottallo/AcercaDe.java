/*
 * Builds a small fixed-size information window that stays above other windows: a column of
 * centered labels over a close button, plus a "Ventana" menu with a "Cerrar" item. The constructor
 * calls initComponents, which creates each component, places it with GridBagLayout, wires its
 * listener and finally packs the frame. The button, the menu item and the title-bar close all end
 * in dispose, which closes this frame alone.
 */
package ar.edu.veltarix.fceia.bottallo;

public class AcercaDe extends javax.swing.JFrame {

    /**
     * Creates new form AcercaDe
     */
    public AcercaDe() {
        // Every field stays null until this call assigns it, so nothing may touch the components
        // before construction finishes.
        initComponents();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        mainPanel = new javax.swing.JPanel();
        labelTitulo = new javax.swing.JLabel();
        labelAutor = new javax.swing.JLabel();
        labelCarrera = new javax.swing.JLabel();
        labelCorreo = new javax.swing.JLabel();
        buttonCerrar = new javax.swing.JButton();
        menu = new javax.swing.JMenuBar();
        menuVentana = new javax.swing.JMenu();
        itemCerrar = new javax.swing.JMenuItem();

        // Closing this frame from the title bar only disposes it, as the button and the menu item
        // do.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Simulador Statecharts");
        setAlwaysOnTop(true);
        setResizable(false);

        // Fixing the minimum, maximum and preferred size to 300 by 150 lets pack() size the frame
        // around the panel, and setResizable(false) keeps it there.
        mainPanel.setLayout(new java.awt.GridBagLayout());

        mainPanel.setMaximumSize(new java.awt.Dimension(300, 150));
        mainPanel.setMinimumSize(new java.awt.Dimension(300, 150));
        mainPanel.setPreferredSize(new java.awt.Dimension(300, 150));
        labelTitulo.setBackground(new java.awt.Color(204, 204, 255));
        labelTitulo.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD | java.awt.Font.ITALIC, 14));
        labelTitulo.setText("Simulador de Statcharts");
        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        // REMAINDER ends the row at each label, so the labels stack in one column in the order
        // they are added.
        gridBagConstraints1.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        // The 10-pixel bottom inset separates the title from the lines below it.
        gridBagConstraints1.insets = new java.awt.Insets(0, 0, 10, 0);
        mainPanel.add(labelTitulo, gridBagConstraints1);

        labelAutor.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        labelAutor.setText("Martín Ramírez");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        // HORIZONTAL fill stretches the label to the column width, so its CENTER alignment centers
        // the text across the whole panel.
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        mainPanel.add(labelAutor, gridBagConstraints1);

        labelCarrera.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        labelCarrera.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        labelCarrera.setText("Licenciatura en Ciencias de la Computación");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        mainPanel.add(labelCarrera, gridBagConstraints1);

        labelCorreo.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        labelCorreo.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        labelCorreo.setText("martin.ramirez@correo.example");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        // This bottom inset leaves a 10-pixel gap between the last label and the button.
        gridBagConstraints1.insets = new java.awt.Insets(0, 0, 10, 0);
        mainPanel.add(labelCorreo, gridBagConstraints1);

        // Both the button and the menu item use 'C', but the item's mnemonic only applies once its
        // menu is open, so the two do not clash.
        buttonCerrar.setMnemonic('C');
        buttonCerrar.setText("CERRAR");
        buttonCerrar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonCerrarActionPerformed(evt);
            }
        });

        // Default constraints still place the button on its own row, because the label before it
        // ended its row with REMAINDER, and it keeps its natural size.
        mainPanel.add(buttonCerrar, new java.awt.GridBagConstraints());

        // The content pane uses BorderLayout by default, so CENTER gives the panel all the space
        // left beside the menu bar.
        getContentPane().add(mainPanel, java.awt.BorderLayout.CENTER);

        menuVentana.setMnemonic('V');
        menuVentana.setText("Ventana");
        menuVentana.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuVentanaActionPerformed(evt);
            }
        });

        itemCerrar.setMnemonic('C');
        itemCerrar.setText("Cerrar");
        itemCerrar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itemCerrarActionPerformed(evt);
            }
        });

        menuVentana.add(itemCerrar);

        menu.add(menuVentana);

        setJMenuBar(menu);

        // pack() has to come after every component and the menu bar are added; otherwise the frame
        // would be sized without them.
        pack();
    }

    /**
     * dispose closes this frame only and frees its native window resources.
     */
    private void itemCerrarActionPerformed(java.awt.event.ActionEvent evt) {
        dispose();
    }

    private void menuVentanaActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void buttonCerrarActionPerformed(java.awt.event.ActionEvent evt) {
        dispose();
    }

    private javax.swing.JButton buttonCerrar;
    private javax.swing.JMenuItem itemCerrar;
    private javax.swing.JLabel labelCarrera;
    private javax.swing.JLabel labelAutor;
    private javax.swing.JLabel labelCorreo;
    private javax.swing.JLabel labelTitulo;
    private javax.swing.JPanel mainPanel;
    private javax.swing.JMenuBar menu;
    private javax.swing.JMenu menuVentana;
}
