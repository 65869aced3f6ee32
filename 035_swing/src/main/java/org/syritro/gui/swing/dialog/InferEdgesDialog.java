/*
 * Builds a modal dialog that adds edges of one chosen type to the graph, inferred from the
 * hierarchy between each selected parent node and its child nodes. The constructor lays out an
 * edge-type chooser, four mutually exclusive image toggles that pick the inference rule, and an
 * OK/Cancel row, then shows itself and blocks until it closes. On OK, actionPerformed gets the
 * edge type id, reads its Type metadata and runs the one rule method matching the selected toggle
 * over every oid in parentOids. Each rule reads children from the graph hierarchy and writes new
 * edges through the observable graph, and both OK and Cancel dispose the dialog.
 */
package org.syritro.gui.swing.dialog;

import com.sparsity.sparksee.gdb.EdgeData;
import com.sparsity.sparksee.gdb.EdgesDirection;
import com.sparsity.sparksee.gdb.Type;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Set;
import java.util.TreeSet;

import javax.imageio.ImageIO;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.WindowConstants;

import org.syritro.gui.swing.Activator;
import org.syritro.gui.swing.SwingFrame;
import org.syritro.gui.swing.panel.OkCancelPanel;
import org.syritro.gui.swing.panel.SelectOrCreateEdgeTypePanel;
import org.syritro.workspace.WorkspaceGraph;

public class InferEdgesDialog extends JDialog implements ActionListener {

    

    private WorkspaceGraph graph;
    
    /* GUI */
    SelectOrCreateEdgeTypePanel edgeTypePanel;
    /**
     * Parent node oids from the constructor; every rule method loops over this set and asks the
     * graph hierarchy for each parent's children.
     */
    private Set<Long> parentOids;
    private JToggleButton childToNodeEqualsParentToNodeButton;
    private JToggleButton parentToNodeEqualsChildToNodeButton;
    private JToggleButton childOfParentEqualsParentToChildButton;
    public JToggleButton childOfParentEqualsChildToChildButton;
    OkCancelPanel okCancelPanel;
    private boolean create = false;
    
    public boolean getCreate(){
        return create;
    }
    
    public InferEdgesDialog(SwingFrame workspaceFrameService, WorkspaceGraph graph, Set<Long> oids)
    {
        super(workspaceFrameService.getFrame(), "Infer Edges");

        okCancelPanel = new OkCancelPanel("Add Edges");
        
        this.parentOids = oids;
        // The graph used by all rule methods comes from the frame's current graph view component,
        // and every read and write in this class goes through it.
        this.graph = workspaceFrameService.getCurrentGraphViewComponent().getWorkspaceGraph();


        assert graph != null;

        
        setLayout(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;

        
        // Add edge type panel
        edgeTypePanel = new SelectOrCreateEdgeTypePanel(graph.getObservableGraph(), true, false);    

        edgeTypePanel.attemptDefaultSelect("Inferred Edge", true);

        edgeTypePanel.addActionListener(this);
        add(edgeTypePanel, c);


       
        
        /* BUTTONS FOR EXISTING LABELS */
        try {
            // Icons are read as resources of the bundle reached through Activator's bundle
            // context.
            childToNodeEqualsParentToNodeButton = new JToggleButton(new ImageIcon(ImageIO.read(Activator.bundleContext.getBundle().getResource("images/subset/childToNodeEqualsParentToNode.png"))));
            parentToNodeEqualsChildToNodeButton = new JToggleButton(new ImageIcon(ImageIO.read(Activator.bundleContext.getBundle().getResource("images/subset/parentToNodeEqualsChildToNode.png"))));
            childOfParentEqualsParentToChildButton = new JToggleButton(new ImageIcon(ImageIO.read(Activator.bundleContext.getBundle().getResource("images/subset/childOfParentEqualsParentToChild.png"))));
            childOfParentEqualsChildToChildButton = new JToggleButton(new ImageIcon(ImageIO.read(Activator.bundleContext.getBundle().getResource("images/subset/childOfParentEqualsChildToChild.png"))));
            
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        JPanel buttonPanel = new JPanel(new GridLayout(2, 2, 2, 2));

        // The ButtonGroup lets at most one rule toggle be selected at a time, so the if/else chain
        // in actionPerformed runs at most one rule.
        ButtonGroup buttonGroup = new ButtonGroup();

        buttonGroup.add(childToNodeEqualsParentToNodeButton);
        buttonGroup.add(parentToNodeEqualsChildToNodeButton);
        buttonGroup.add(childOfParentEqualsParentToChildButton);  
        buttonGroup.add(childOfParentEqualsChildToChildButton);  

        buttonPanel.add(childToNodeEqualsParentToNodeButton);
        buttonPanel.add(parentToNodeEqualsChildToNodeButton);
        buttonPanel.add(childOfParentEqualsParentToChildButton);
        buttonPanel.add(childOfParentEqualsChildToChildButton);

        // The first rule starts selected, so a rule is chosen before the user touches the toggles.
        childToNodeEqualsParentToNodeButton.setSelected(true);

        c.gridy = 1;
        add(buttonPanel, c);

        okCancelPanel.addActionListener(this);
        okCancelPanel.setAlignmentX(LEFT_ALIGNMENT);

        c.gridy = 2;
        c.anchor = GridBagConstraints.EAST;

        add(okCancelPanel, c);

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setAlwaysOnTop(true);
        // Because the dialog is modal, setVisible(true) below blocks the constructor until the
        // dialog is disposed by OK, Cancel or the close button.
        setModal(true);
        setSize(100, 100);
        // pack() replaces the 100x100 size with the layout's preferred size.
        pack();
        setLocationRelativeTo(workspaceFrameService.getFrame());

        setVisible(true);
        
    }

    /**
     * Gives each parent the edges its children have to nodes outside the child set. First it
     * collects the outside heads and tails of every child's edges, then it adds parent->head and
     * tail->parent edges. Example: parent P has children {A,B}, with edges A->X, B->A and Y->B.
     * The edge B->A is skipped from both sides, so the result is P->X and Y->P.
     */
    public void childToNodeEqualsParentToNode(int inferredType, com.sparsity.sparksee.gdb.Type inferredTypeData){
        
        for(long parentOid:parentOids){
            Set<Long> childOids = graph.getGraphHierarchy().getNodes(parentOid);

            // The TreeSets drop duplicates, so two children that both point to X still give only
            // one P->X edge.
            Set<Long> headNodes = new TreeSet<Long>();
            Set<Long> tailNodes = new TreeSet<Long>();

            for( long childOid : childOids){

                System.out.println("Finding edges for "+childOid);

                Set<Long> edges = graph.getObservableGraph().findEdges(childOid, EdgesDirection.Any);

                for(long edge : edges){

                    System.out.println("Edge found: "+edge);

                    EdgeData edgeData = graph.getObservableGraph().getEdgeData(edge);

                    if(edgeData.getTail() == childOid ){

                        // An edge with both ends among the children is skipped, and so is a loop
                        // on a single child.
                        if(childOids.contains(edgeData.getHead())){
                            continue;
                        }

                        System.out.println("Found head: "+edgeData.getHead());

                        headNodes.add(edgeData.getHead());
                    }
                    else if(edgeData.getHead() == childOid){

                        if(childOids.contains(edgeData.getTail())){
                            continue;
                        }

                        System.out.println("Found tail: "+edgeData.getTail());

                        tailNodes.add(edgeData.getTail());                        
                    }                
                }   
            }



            // Head
            if(!inferredTypeData.getIsRestricted() || (inferredTypeData.getIsRestricted() && inferredTypeData.getRestrictedFrom() == graph.getObservableGraph().getObjectType(parentOid))){

                // Head edges run from the parent to an outside node. For a restricted type, the
                // enclosing if already requires the parent's type to equal getRestrictedFrom, and
                // each head node's type must also equal getRestrictedTo.
                for(long oidSource : headNodes){

                    int headNodeType = graph.getObservableGraph().getObjectType(oidSource);

                    if(inferredTypeData.getIsRestricted()){

                        if(inferredTypeData.getIsRestricted() && inferredTypeData.getRestrictedTo() == headNodeType){
                            graph.getObservableGraph().newEdge(inferredType, parentOid, oidSource);
                        }

                    }
                    else{
                        graph.getObservableGraph().newEdge(inferredType, parentOid, oidSource);
                    }                    
                }

            }

            // Tail
            if(!inferredTypeData.getIsRestricted() || (inferredTypeData.getIsRestricted() && inferredTypeData.getRestrictedTo() == graph.getObservableGraph().getObjectType(parentOid))){

                // Tail edges run from an outside node to the parent. This mirrors the head case:
                // for a restricted type the parent must match getRestrictedTo and each tail node
                // must match getRestrictedFrom.
                for(long oidSource : tailNodes){

                    int tailNodeType = graph.getObservableGraph().getObjectType(oidSource);

                    if(inferredTypeData.getIsRestricted()){

                        if(inferredTypeData.getIsRestricted() && inferredTypeData.getRestrictedFrom() == tailNodeType){
                            graph.getObservableGraph().newEdge(inferredType, oidSource, parentOid);
                        }

                    }
                    else{
                        graph.getObservableGraph().newEdge(inferredType, oidSource, parentOid);
                    }                    
                }

            }    

        }
    }
    
    /**
     * Copies every edge that touches a parent onto each of its children, keeping the edge's
     * direction. Example: parent P has children {A,B}, with edges X->P and P->Y. This adds X->A,
     * X->B, A->Y and B->Y. A loop P->P matches the head test first.
     */
    public void parentToNodeEqualsChildToNode(int inferredType, com.sparsity.sparksee.gdb.Type inferredTypeData){
         
        for(long parentOid:parentOids){
    
            Set<Long> childOids = graph.getGraphHierarchy().getNodes(parentOid);


            Set<Long> edges = graph.getObservableGraph().findEdges(parentOid, EdgesDirection.Any);

            for(long edge:edges){

                EdgeData edgeData = graph.getObservableGraph().getEdgeData(edge);

                for(long childOid:childOids){

                    if(edgeData.getHead() == parentOid){
                       graph.getObservableGraph().newEdge(inferredType, edgeData.getTail(), childOid);
                    }
                    else if(edgeData.getTail() == parentOid){
                         graph.getObservableGraph().newEdge(inferredType, childOid, edgeData.getHead());
                    }
                }

            }
        }
    }
    
    /**
     * Adds one edge from each parent to each of its children in the hierarchy.
     */
    public void childOfParentEqualsParentToChild(int inferredType, com.sparsity.sparksee.gdb.Type inferredTypeData){
        
        for(long parentOid:parentOids){
            
            Set<Long> childOids = graph.getGraphHierarchy().getNodes(parentOid);
    
            for(long childOid:childOids){
                graph.getObservableGraph().newEdge(inferredType, parentOid, childOid);
            }
        }
    }
    
    /**
     * Links every ordered pair of distinct children of each parent, so each pair gets edges in
     * both directions. Example: children {A,B,C} give six edges: A->B, A->C, B->A, B->C, C->A and
     * C->B.
     */
    public void childOfParentEqualsChildToChild(int inferredType, com.sparsity.sparksee.gdb.Type inferredTypeData){
        for(long parentOid:parentOids){
            Set<Long> childOidsA = graph.getGraphHierarchy().getNodes(parentOid);
            Set<Long> childOidsB = graph.getGraphHierarchy().getNodes(parentOid);
            
            for(long childOidA:childOidsA){
                
                for(long childOidB:childOidsB){   
                    if(childOidA != childOidB){
                        graph.getObservableGraph().newEdge(inferredType, childOidA, childOidB);
                    }
                }
            }
        }
    }

    @Override
    public void actionPerformed(ActionEvent evt) {

        if (evt.getSource() == okCancelPanel.okButton) {

            // The panel's selectOrCreate supplies the edge type id, and the Type read for it feeds
            // the restriction checks in childToNodeEqualsParentToNode.
            int edgeType = edgeTypePanel.selectOrCreate();
            com.sparsity.sparksee.gdb.Type inferredTypeData = graph.getObservableGraph().getType(edgeType);
            
            if(childToNodeEqualsParentToNodeButton.isSelected()){
                childToNodeEqualsParentToNode(edgeType, inferredTypeData);
            }
            else if(parentToNodeEqualsChildToNodeButton.isSelected()){
                parentToNodeEqualsChildToNode(edgeType, inferredTypeData);
            }
            else if(childOfParentEqualsChildToChildButton.isSelected()){
                childOfParentEqualsChildToChild(edgeType, inferredTypeData);
            }
            else if(childOfParentEqualsParentToChildButton.isSelected()){
                childOfParentEqualsParentToChild(edgeType, inferredTypeData);
            }
            
            
            this.dispose();
            
        } 
        else if (evt.getSource() == okCancelPanel.cancelButton) {
            // Cancel closes the dialog without touching the graph.
            this.dispose();
        }
        
    }

    
}
