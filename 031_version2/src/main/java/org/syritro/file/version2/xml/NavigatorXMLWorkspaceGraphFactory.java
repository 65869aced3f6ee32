/*
 * Imports a graph file in this XML format into a new workspace graph. The constructor parses the
 * file with a validating SAX parser into NavigatorXMLSAXHandler. It then loads plain nodes, subset
 * nodes, edges and composite edges into the observable graph, builds the subset hierarchy, and
 * keeps the source XML elements for each OID in an XMLGraphData item. Next, buildData registers
 * the index, layout, view and render-layer data items with their dependencies, assignFeatures
 * gathers per-OID feature values into name-keyed maps, addList stores each map as an OID-keyed
 * list database, and assignAppearance writes positions, colours, sizes and shapes into the layout
 * and render layers. These steps share the instance fields and must run in the constructor's
 * order, because each reads what the one before built; any exception that reaches the constructor
 * after parsing is rethrown as an IOException.
 */
package org.syritro.file.version2.xml;

import com.sparsity.sparksee.gdb.AttributeKind;
import com.sparsity.sparksee.gdb.AttributeList;
import com.sparsity.sparksee.gdb.DataType;
import com.sparsity.sparksee.gdb.Int32List;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.LogRecord;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.jdom2.Attribute;
import org.jdom2.DataConversionException;
import org.jdom2.Element;
import org.mapdb.Serializer;
import org.syritro.defaultbundle.GraphIndex;
import org.syritro.defaultbundle.GraphIndexHandler;
import org.syritro.defaultbundle.OIDIndex;
import org.syritro.defaultbundle.VisibleIndex;
import org.syritro.defaultbundle.VisibleIndexHandler;
import org.syritro.dex.CollectionsEdgeReader;
import org.syritro.dex.CollectionsNodeReader;
import org.syritro.dex.EdgeKey;
import org.syritro.file.version2.Activator;
import org.syritro.graph.data.BundledData;
import org.syritro.graph.data.DataCollection;
import org.syritro.graph.data.DataDependency;
import org.syritro.graph.data.DataDependencyCollection;
import org.syritro.graph.data.DataHandler;
import org.syritro.graph.data.Unit;
import org.syritro.graph.data.UnitFactory;
import org.syritro.graph.math.Point2D;
import org.syritro.layout.Layout;
import org.syritro.layout.LayoutHandler;
import org.syritro.mapdb.MetaSerializer;
import org.syritro.mapdb.OIDKeyedDatabase;
import org.syritro.mapdb.OIDKeyedDatabaseHandler;
import org.syritro.mapdb.defaultbindings.BooleanList;
import org.syritro.mapdb.defaultbindings.BooleanListMetaBinding;
import org.syritro.mapdb.defaultbindings.DoubleList;
import org.syritro.mapdb.defaultbindings.DoubleListMetaBinding;
import org.syritro.mapdb.defaultbindings.GenericListUtils;
import org.syritro.mapdb.defaultbindings.IntegerList;
import org.syritro.mapdb.defaultbindings.IntegerListMetaBinding;
import org.syritro.mapdb.defaultbindings.LongList;
import org.syritro.mapdb.defaultbindings.LongListMetaBinding;
import org.syritro.mapdb.defaultbindings.StringList;
import org.syritro.mapdb.defaultbindings.StringListMetaBinding;
import org.syritro.mapdb.ontology.OntologyID;
import org.syritro.mapdb.ontology.OntologyIDList;
import org.syritro.mapdb.ontology.OntologyIDListMetaBinding;
import org.syritro.osgi.BundledService;
import org.syritro.workspace.WorkspaceGraph;
import org.syritro.workspace.WorkspaceGraphFactory;
import org.syritro.workspace.WorkspaceService;
import org.syritro.xml.XMLGraphData;
import org.syritro.xml.XMLGraphDataHandler;
import org.syritro.xml.XMLUtils;
import org.seltarix.gui.opengl.OGLGraphView;
import org.seltarix.gui.opengl.OGLGraphViewHandler;
import org.seltarix.renderer.edge.DefaultEdgeRenderLayer;
import org.seltarix.renderer.edge.DefaultEdgeRenderLayerHandler;
import org.seltarix.renderer.edge.EdgeAppearance;
import org.seltarix.renderer.label.LabelRenderLayer;
import org.seltarix.renderer.label.LabelRenderLayerHandler;
import org.seltarix.renderer.node.DefaultNodeRenderLayer;
import org.seltarix.renderer.node.DefaultNodeRenderLayerHandler;
import org.seltarix.renderer.node.Shape;
import org.osgi.framework.Version;
import org.xml.sax.SAXException;

/**
 * All work happens in the constructor, so getWorkspaceGraph and getUnit only hand back fields that
 * construction already filled.
 */
public class NavigatorXMLWorkspaceGraphFactory
         implements WorkspaceGraphFactory, UnitFactory
{
    public static final String VERSION_2_0_0 = "2.0.0";
    public static final String VERSION_2_0_1 = "2.0.1";
    public static final String VERSION_2_1_1 = "2.1.1";
    public static final String VERSION_2_1_2 = "2.1.2";
    public static final String VERSION_2_1_3 = "2.1.3";
    public static final String VERSION_2_1_4 = "2.1.4";

    public static final String NAME = "name";
    
    public static final String SUBSETLIST = "subsetList";
    public static final String SUBSET = "subset";
    /**
     * An element with this name wraps a node child; assignFeatures and assignAppearance read
     * features and appearance from that child, not from the wrapper itself.
     */
    public static final String PARENTNODE = "parentNode";
    public static final String ACTIVE = "active";
    public static final String SUBSETNODELIST = "subsetNodeList";
    public static final String SUBSETEDGELIST = "subsetEdgeList";
    
    // Tags from top of document
    public static final String NETWORKINFO = "networkInfo";
    public static final String FILEVERSION = "fileVersion";
    public static final String PANELTYPE = "panelType";
    public static final String FIXED = "fixed";
    public static final String PAUSED = "paused";
    public static final String BLENDED = "blended";
    public static final String NETWORKNAME = "networkName";
    public static final String USERCOMMENTS = "userComments";

    // Tags for association list inside network elements.
    public static final String NETWORKEDGELIST = "networkEdgeList";
    public static final String EDGE = "edge";
    public static final String EDGENODELIST = "edgeNodeList";
    public static final String COMPOSITEEDGELIST = "compositeEdgeList";
    public static final String COMPOSITEEDGE = "compositeEdge";
    
    public static final String SIZE = "size";
    public static final String HEIGHT = "height";
    public static final String WIDTH = "width";
    public static final String DEPTH = "depth";
    public static final String LENGTH = "length";
    public static final String INVERSE_SPRING_CONSTANT = "inverseSpringConstant";
    public static final String STIPPLE_PATTERN = "stipplePattern";
    public static final String STYLE = "style";
    /**
     * Compared case-insensitively with the style element's value attribute in
     * assignEdgeAppearance, so "quadratic" matches as well.
     */
    public static final String QUADRATIC = "QUADRATIC";
    public static final String AUTOMATE = "automate";
    
    public static final String COLOR = "color";
    public static final String RED = "red";
    public static final String GREEN = "green";
    public static final String BLUE = "blue";
    public static final String ALPHA = "alpha";
    
    public static final String NETWORKNODELIST = "networkNodeList";    
    /**
     * Also the name given to the node type in the constructor, and the element name that marks
     * plain nodes in assignFeatures and assignAppearance.
     */
    public static final String NODE = "node";
    /**
     * Used as the suffix of the indexed node attribute "node.id" and as the goTerm attribute that
     * carries the ontology id.
     */
    public static final String ID = "id";
    public static final String IDTYPE = "idType";
    public static final String LABEL = "label";
    public static final String LABELSOURCE = "labelSource";
    public static final String SHOW = "show";
    public static final String VALUE_LIST = "valuelist";
    public static final String VALUE = "value";
    public static final String NODE_APPEARANCE = "nodeAppearance";
    public static final String EDGE_APPEARANCE = "edgeAppearance";
    public static final String HIGHLIGHT = "highlight";
    public static final String HIGHLIGHTED = "highlighted";
    public static final String SHAPE = "shape";
    public static final String ZOOM = "zoom";
    public static final String POSITION = "position";
    public static final String XPOS = "xPos";
    public static final String YPOS = "yPos";
    public static final String ZPOS = "zPos";
    public static final String ADVANCED_POSITION = "advancedPosition";
    public static final String XFIXED = "xFixed";
    public static final String YFIXED = "yFixed";
    public static final String ZFIXED = "zFixed";
    public static final String FEATURE_LIST = "featureList";
    public static final String FEATURE = "feature";
    public static final String PARENT_FILTER_LIST = "parentFilterList";
    public static final String PARENTFILTER = "parentFilter";    
    public static final String FILTER_LIST = "filterList";
    public static final String FILTERNODELIST = "filterNodeList";
    public static final String FILTEREDGELIST = "filterEdgeList";
    public static final String VISIBLE = "visible";
    public static final String FILTER = "filter";
    public static final String CDATA = "CDATA";
    public static final String ENTRY = "entry";
    public static final String TYPE = "type";

    // Features
    public static final String DOUBLE_FEATURE = 
             "org.seltarix.feature.legacy.DoubleFeature";
    /**
     * Feature type names are matched exactly, case included, against each feature's type attribute
     * in readFeatureList.
     */
    public static final String GO_FEATURE = "org.seltarix.feature.legacy.GOFeature";
    public static final String INTEGER_FEATURE = 
             "org.seltarix.feature.legacy.IntegerFeature";
    public static final String STRING_FEATURE = 
             "org.seltarix.feature.legacy.StringFeature";
    /**
     * Features of this type are passed over entirely by readFeatureList, so their names never
     * reach the feature maps or addList.
     */
    public static final String XML_FEATURE = "org.seltarix.feature.xml.XMLDataFeature";

    // GO Feature stuff    
    public static final String GO_TERM_LIST = "goTermList";
    public static final String GO_TERM = "goTerm";
    public static final String DESCRIPTION = "description";
    public static final String EVIDENCE = "evidence";
    public static final String GO_CATEGORY = "goCategory";

    /**
     * Workspace graph created by the constructor and returned by getWorkspaceGraph; every data
     * item and dependency is registered in its collections.
     */
    WorkspaceGraph graph;
    /**
     * Created empty in the constructor and handed, together with dataDependencies, to each Unit
     * that getUnit returns.
     */
    DataCollection dataLinkedHashMap;
    Set<DataDependency> dataDependencies;
    /**
     * Holds the parsed document and, for each imported OID, the set of XML elements it came from;
     * assignFeatures and assignAppearance walk this mapping.
     */
    XMLGraphData xmlGraphData;
    
    /**
     * Layout, indexes, view and render layers are created and registered by buildData, then
     * written by assignAppearance at indexes taken from graphIndex.
     */
    Layout layout;    
    GraphIndex graphIndex;
    VisibleIndex visibleIndex;
    OGLGraphView graphData;
    DefaultEdgeRenderLayer edgeRenderData;
    DefaultNodeRenderLayer nodeRenderData;
    LabelRenderLayer labelRenderData;

    /**
     * Feature name to a map from OID to that OID's values, for nodes and subsets; the values are
     * already Double, Integer, String or OntologyID objects.
     */
    Map<String, Map<Long, List<Object>>> nodeFeatureTextStreamMap;
    /**
     * Feature name to the value class recorded last for that name; addList uses it to pick the
     * meta binding and the list class.
     */
    Map<String, Class<?>> nodeFeatureTypeMap;

    /**
     * Same structure as the node maps, filled from edge and compositeEdge elements.
     */
    Map<String, Map<Long, List<Object>>> edgeFeatureTextStreamMap;
    Map<String, Class<?>> edgeFeatureTypeMap;

    /**
     * Type and attribute handles returned by the graph; nodeAttribute is the indexed node.id
     * attribute through which every node, subset and edge endpoint is found.
     */
    int nodeType;
    int nodeAttribute;

    int edgeType;
    int compositeEdgeType;

    int labelAttribute;

    /**
     * Filled by the parse at the start of the constructor; afterwards it supplies the element
     * maps, the graph name, the view position and the zoom.
     */
    NavigatorXMLSAXHandler graphHandler;

    /**
     * Parses the whole file before touching the workspace, so a file that fails to parse creates
     * no workspace graph. The file is read only once; everything after the parse works from the
     * handler's maps and the JDOM document it exposes.
     */
    public NavigatorXMLWorkspaceGraphFactory(File file,
                                             WorkspaceService workspace)
                throws IOException
    {
        graphHandler = new NavigatorXMLSAXHandler();
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // Validation is switched on, so the parser checks the document against its declared
        // grammar while reading it.
        factory.setNamespaceAware(true);
        factory.setValidating(true);
        
        // Parse errors are printed and rethrown as an IOException, so construction stops at the
        // failure.
        try {
             // Do not resolve external general entities.
             factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
             // parse drives graphHandler's callbacks over the whole file; when it returns, the
             // handler's node, edge, subset and composite-edge maps are complete.
             SAXParser saxParser = factory.newSAXParser();
             saxParser.parse(file, graphHandler);
        } 
        catch (ParserConfigurationException e) 
        {
             e.printStackTrace();
             throw new IOException(e);
        }
        catch (SAXException e) 
        {
             e.printStackTrace();
             throw new IOException(e);
        }        
        catch (Exception e) 
        {
              // Catches IOException from reading the file and any runtime exception raised in the
              // handler; the cause is kept inside the new IOException.
              e.printStackTrace();
              
              if(e.getMessage() != null)
                    e.getMessage();
              throw new IOException(e);
        }

        

        try
        {
            // The fixed title is replaced at once by the network name the handler read from the
            // file.
            this.graph = workspace.newWorkspaceGraph("Imported NAViGaTOR 2 Graph");
            graph.setName(graphHandler.graphName);
            // The feature maps start empty; readFeatureList fills them during assignFeatures, and
            // the loops near the end of the constructor turn each feature name into a stored list.
            this.nodeFeatureTextStreamMap = new HashMap<String, Map<Long,
                     java.util.List<Object>>>();

            this.nodeFeatureTypeMap = new HashMap<String, Class<?>>();

            this.edgeFeatureTextStreamMap = new HashMap<String, Map<Long, 
                     java.util.List<Object>>>();

            this.edgeFeatureTypeMap = new HashMap<String, Class<?>>();

            // Reorganize the network.
            nodeType = graph.getObservableGraph().newNodeType(NODE);
            // A single indexed String attribute, "node.id", holds the id of both plain nodes and
            // subsets, so edges of either kind can name their endpoints through this one
            // attribute.
            nodeAttribute = graph.getObservableGraph().newAttribute(nodeType, 
                     "node." + ID, DataType.String,
                     AttributeKind.Indexed);
            {
                // alAttributes and lIndices are filled in step, one entry each, so nodeAttribute
                // is paired with index 0 for the keys of nodeElementMap.
                AttributeList alAttributes = new AttributeList();
                Int32List lIndices = new Int32List();
                // Reorganize node stuff
                alAttributes.add(nodeAttribute);
                lIndices.add(0);
                graph.getObservableGraph().importNodes(
                         CollectionsNodeReader.getCollectionsNodeReader(
                         graphHandler.nodeElementMap.keySet()), nodeType,
                         alAttributes, lIndices, XMLUtils.UTF8, 1);
            }

            // Plain and composite edges get separate types so that assignAppearance can select
            // each set on its own.
            edgeType = graph.getObservableGraph().newEdgeType(EDGE, false,
                     false);

            compositeEdgeType = graph.getObservableGraph().newEdgeType(
                     "composite edge", false, false);            

            {
                // Both lists stay empty because edges carry no attributes of their own; their
                // endpoints are resolved through nodeAttribute from the keys of edgeElementMap,
                // which is why the node import runs first.
                AttributeList alAttributes = new AttributeList();
                Int32List lIndices = new Int32List();
                
                graph.getObservableGraph().importEdges(
                     CollectionsEdgeReader.getCollectionsEdgeReader(
                     graphHandler.edgeElementMap.keySet()), edgeType,
                     alAttributes, lIndices, 1, 0, nodeAttribute, nodeAttribute,
                     XMLUtils.UTF8, 0); 
            }

            {
                // Subsets are imported as nodes of the same type with the same attribute, so a
                // subset is found by node.id exactly like a plain node.
                AttributeList alAttributes = new AttributeList();
                Int32List lIndices = new Int32List();
                
                // Reorganize subset node stuff
                alAttributes.add(nodeAttribute);
                lIndices.add(0);
                graph.getObservableGraph().importNodes(
                         CollectionsNodeReader.getCollectionsNodeReader(
                         graphHandler.subsetElementMap.keySet()), nodeType, 
                         alAttributes, lIndices, XMLUtils.UTF8, 1);
            }

            {
                // Subset-to-subset edges are imported here and subset-to-node edges in the next
                // block. Both use compositeEdgeType, and both run after the subset nodes exist so
                // that their subset ends can be resolved.
                AttributeList alAttributes = new AttributeList();
                Int32List lIndices = new Int32List();

                // Reorganize composite edge stuff
                graph.getObservableGraph().importEdges(
                         CollectionsEdgeReader.getCollectionsEdgeReader(
                         graphHandler.subsetToSubsetEdgeElementMap.keySet()), 
                         compositeEdgeType, alAttributes, lIndices, 1, 0, 
                         nodeAttribute, nodeAttribute, 
                         XMLUtils.UTF8, 0);
            }
                        
            {
                AttributeList alAttributes = new AttributeList();
                Int32List lIndices = new Int32List();
                
                graph.getObservableGraph().importEdges(
                         CollectionsEdgeReader.getCollectionsEdgeReader(
                         graphHandler.subsetToNodeEdgeElementMap.keySet()), 
                         compositeEdgeType, alAttributes, lIndices, 1, 0,
                         nodeAttribute, nodeAttribute, XMLUtils.UTF8, 0);
            }
            
            // For each subset id, creates a subset in the hierarchy and fills it with the node ids
            // and edge keys gathered for it; subsetNodeMap and subsetEdgeMap are looked up by the
            // same id as subsetElementMap.
            for(Map.Entry<String, Set<Element>> entry :
                graphHandler.subsetElementMap.entrySet())
            {
                System.out.println("Importing subset: " + entry.getKey());
                long navigatorOID;
                {
                    // createSubset returns the OID that the following importNodes and importEdges
                    // calls use to name this subset.
                    navigatorOID = graph.getGraphHierarchy().createSubset(nodeAttribute, entry.getKey());
                }
                // Import nodes into subset.
                {
                    Set<String> nodeKeys = graphHandler.subsetNodeMap.get(entry.getKey());
                    graph.getGraphHierarchy().importNodes(navigatorOID, nodeAttribute, nodeKeys);
                   
                }
                // Import edges in subset
                {
                    Set<EdgeKey> edgeKeys = graphHandler.subsetEdgeMap.get(
                             entry.getKey());

                    // Each edge key is resolved as an edgeType edge whose two ends are found
                    // through nodeAttribute.
                    graph.getGraphHierarchy().importEdges(navigatorOID,
                             edgeType, nodeAttribute, nodeAttribute, edgeKeys);
                }
            }
            
            // The observable graph is attached before any loadData call, because those calls
            // receive only attribute handles and type ids of that graph.
            this.xmlGraphData = new XMLGraphData(graphHandler.getDocument());
            this.xmlGraphData.setObservableGraph(graph.getObservableGraph());

            // Single-attribute calls map node-like elements by node.id, and three-handle calls map
            // edges by their two endpoint ids within the given type. Subsets and composite edges
            // load the same way as nodes and edges, which is why assignFeatures and
            // assignAppearance meet all four element kinds in one iteration.
            this.xmlGraphData.loadData(nodeAttribute, graphHandler.nodeElementMap);

            this.xmlGraphData.loadData(nodeAttribute, nodeAttribute, edgeType,
                     graphHandler.edgeElementMap);

            this.xmlGraphData.loadData(nodeAttribute, graphHandler.subsetElementMap);
            this.xmlGraphData.loadData(nodeAttribute, nodeAttribute, compositeEdgeType,
                graphHandler.subsetToSubsetEdgeElementMap);
            this.xmlGraphData.loadData(nodeAttribute, nodeAttribute, compositeEdgeType,
                graphHandler.subsetToNodeEdgeElementMap);

            // Add XML data.
            graph.getDataCollection().addData("NAViGaTOR 2 XML",
                     new BundledData(xmlGraphData,
                     new BundledService(
                     XMLGraphDataHandler.SERVICE_NAME, 
                     DataHandler.class.getName(),
                     "org.syritro.xml",
                     new Version(1, 0, 0),
                     Activator.getBundleContext()
                     )));
            
            // Build all of the data.
            this.dataLinkedHashMap = new DataCollection();
            // dataLinkedHashMap and dataDependencies are only stored for getUnit; buildData
            // registers its items in the graph's own collections instead.
            this.dataDependencies = new HashSet<DataDependency>();
            System.out.println("N2: Building Data");
            // buildData must come before assignAppearance, because it creates graphIndex, layout
            // and the render layers that appearance is written into.
            buildData();
            
            // Assign all features data.
            System.out.println("N2: Assigning Features");
            // assignFeatures must run before the two loops that follow. Node lists are stored by
            // addList with node set to true and edge to false, then flattened for nodeType; the
            // edge loop mirrors this for edgeType.
            assignFeatures();
            
            // Add node feature lists
            for(Map.Entry<String, Map<Long, List<Object>>> entry :
                nodeFeatureTextStreamMap.entrySet())
            {
                // Get feature type
                Class<?> featureType = nodeFeatureTypeMap.get(entry.getKey());

                // Add features to data lists.
                addList(entry, featureType, true, false);
                // Flatten node features.
                GenericListUtils.flattenList(graph, entry.getKey(),
                         nodeType);
            }

            // Add edge feature lists
            for(Map.Entry<String, Map<Long, List<Object>>> entry :
                edgeFeatureTextStreamMap.entrySet())
            {
                // Edge feature names take their type from edgeFeatureTypeMap only, so a name used
                // on both nodes and edges gets its type from each side separately.
                Class<?> featureType = edgeFeatureTypeMap.get(entry.getKey());

                // add edge features to data lists.
                addList(entry, featureType, false, true);
                //Flatten edge features.
                GenericListUtils.flattenList(graph,
                         entry.getKey(), edgeType);
            }
            
            System.out.println("N2: Assigning appearance");
            // Appearance comes last, because it needs graphIndex, layout and the renderers from
            // buildData as well as the OID-to-element mapping in xmlGraphData.
            assignAppearance();          
        }
        catch(Exception e)
        {
            // Every exception after parsing, including a NumberFormatException from a malformed
            // feature value, ends up here and is rethrown with its cause kept.
            e.printStackTrace();
            throw new IOException(e);
        }
    }

    /**
     * Turns one feature name's OID-to-values map into an OIDKeyedDatabase of typed list objects
     * and adds it to the graph's data collection under that name. featureType selects both the
     * meta binding service and the list class, so the two if-chains must stay in step. A type
     * matched by neither chain, including null when readFeatureList recorded no type for the name,
     * leaves metaBindingService null and nothing is added. The node and edge flags are passed
     * straight to the database constructor.
     */
    private <K, J extends ArrayList<K>> void addList(
             Map.Entry<String, Map<Long, List<Object>>> entry, 
             Class<?> featureType, boolean node, boolean edge)
    {
        // Raw BundledService values are assigned to this generic variable, so the compiler checks
        // nothing about J; correctness rests on featureType and the chosen list class agreeing.
        BundledService<? extends MetaSerializer<J, ? extends Serializer<J>>>
                 metaBindingService = null;
        
        if(featureType == String.class)
        {
            metaBindingService = new BundledService(
                     StringListMetaBinding.class.getName(), 
                     MetaSerializer.class.getName(),
                     "org.syritro.mapdb",
                     new Version(1, 0, 0),
                     Activator.getBundleContext());
        }
        else if(featureType == Double.class)
        {
            metaBindingService = new BundledService(
                     DoubleListMetaBinding.class.getName(), 
                     MetaSerializer.class.getName(),
                     "org.syritro.mapdb",
                     new Version(1, 0, 0),
                     Activator.getBundleContext());
        }
        else if(featureType == Integer.class)
        {
            metaBindingService = new BundledService(
                     IntegerListMetaBinding.class.getName(), 
                     MetaSerializer.class.getName(),
                     "org.syritro.mapdb",
                     new Version(1, 0, 0),
                     Activator.getBundleContext());
        }
        else if(featureType == Long.class)
        {
            metaBindingService = new BundledService(
                     LongListMetaBinding.class.getName(), 
                     MetaSerializer.class.getName(),
                     "org.syritro.mapdb", 
                     new Version(1, 0, 0),
                     Activator.getBundleContext());
        }
        else if(featureType == Boolean.class)
        {
            metaBindingService = new BundledService(
                     BooleanListMetaBinding.class.getName(), 
                     MetaSerializer.class.getName(),
                     "org.syritro.mapdb", 
                     new Version(1, 0, 0),
                     Activator.getBundleContext());
        }
        else if(featureType == OntologyIDList.class)
        {
            metaBindingService = new BundledService(
                     OntologyIDListMetaBinding.class.getName(), 
                     MetaSerializer.class.getName(),
                     "org.syritro.mapdb.ontology", 
                     new Version(1, 0, 0),
                     Activator.getBundleContext());
        }

        if(metaBindingService != null)
        {
            OIDKeyedDatabase<J,
                     ? extends Serializer<J>> valueDatabase = 
                     new OIDKeyedDatabase((BundledService) metaBindingService,
                     node, edge, new Object[]{true});

            // Each OID's values are copied into a fresh typed list: for example, OID 7 with values
            // [1.5, 2.0] under Double becomes a DoubleList holding 1.5 and 2.0, stored at key 7.
            for(Map.Entry<Long, List<Object>> oidObjectMap : 
                     entry.getValue().entrySet())
            {
                Object listObject = null;

                if(featureType == String.class)
                {
                    listObject =  new StringList();
                }
                else if(featureType == Double.class)
                {
                    listObject = new DoubleList();
                }
                else if(featureType == Integer.class)
                {
                    listObject = new IntegerList();
                }
                else if(featureType == Long.class)
                {
                    listObject = new LongList();
                }
                else if(featureType == Boolean.class)
                {
                    listObject = new BooleanList();
                }
                else if(featureType == OntologyIDList.class)
                {
                    listObject = new OntologyIDList();
                }
                
                // The values were already converted by readFeatureList into Double, Integer,
                // String or OntologyID objects, so no parsing happens here.
                for(Object object : oidObjectMap.getValue())
                    ((ArrayList) listObject).add(object);

                // Entries are keyed by the node or edge OID; the unchecked cast to J relies on the
                // list class chosen above matching the binding.
                valueDatabase.put(oidObjectMap.getKey(), (J) listObject);                
            }

            //Add data
            graph.getDataCollection().addData(entry.getKey(),
                     new BundledData(valueDatabase,
                     new BundledService(OIDKeyedDatabaseHandler.class.getName(),
                     DataHandler.class.getName(),
                     "org.syritro.mapdb",
                     new Version(1, 0, 0),
                     Activator.getBundleContext())));
        }
    }

    /**
     * Creates the index, visibility, layout, view and render-layer data items, registers each one
     * in the graph's data collection under a fixed name, and declares which item depends on which.
     * The dependency names must match the registered names exactly. The resulting order runs from
     * GraphIndex, to VisibleIndex and LAYOUT, to OGLGraphView, to the label, node and edge
     * renderers.
     */
    private void buildData()
    {
        graphIndex = new GraphIndex();
        BundledService<DataHandler<GraphIndex>> indexBundledClass =
                 new BundledService(GraphIndexHandler.SERVICE_NAME,
                 DataHandler.class.getName(), 
                 "org.syritro.defaultbundle",
                 new Version(1, 0, 0),
                 Activator.getBundleContext());

        graph.getDataCollection().addData("GraphIndex", 
                 new BundledData(graphIndex, indexBundledClass));

        // The index is attached to the observable graph after registration; assignAppearance later
        // asks it for the int index of each node and edge OID.
        this.graphIndex.setObservableGraph(graph.getObservableGraph());
        this.visibleIndex = new VisibleIndex();
        
        BundledService<? extends DataHandler<VisibleIndex>> visibleIndexBundledClass = 
                 new BundledService(VisibleIndexHandler.SERVICE_NAME,
                 DataHandler.class.getName(),
                 "org.syritro.defaultbundle",
                 new Version(1, 0, 0),
                 Activator.getBundleContext());
        
        graph.getDataCollection().addData("VisibleIndex",
                 new BundledData(visibleIndex, visibleIndexBundledClass));
        
        // GraphIndex feeds VisibleIndex; LAYOUT, registered below, also depends on GraphIndex.
        graph.getDependencyCollection().setDataDependency(
			new DataDependency("GraphIndex", "VisibleIndex"));

        this.layout = new Layout();
        BundledService<? extends DataHandler<Layout>> layoutBundledClass =
                  new BundledService(LayoutHandler.SERVICE_NAME,
                  DataHandler.class.getName(),
                  "org.syritro.layout",
                  new Version(1, 0, 0),
                  Activator.getBundleContext());
        
        graph.getDataCollection().addData("LAYOUT", 
                 new BundledData(layout, layoutBundledClass));
        
        graph.getDependencyCollection().setDataDependency(
			new DataDependency("GraphIndex", "LAYOUT"));

        graphData = new OGLGraphView();
        BundledService<? extends DataHandler<OGLGraphView>> bundledClass =
                 new BundledService(
                 OGLGraphViewHandler.SERVICE_NAME,
                 DataHandler.class.getName(), 
                 "org.seltarix.gui.opengl",
                 new Version(1, 0, 0),
                 Activator.getBundleContext());

        graph.getDataCollection().addData("OGLGraphView", 
                 new BundledData(graphData, bundledClass));
        
        // OGLGraphView depends on both LAYOUT and VisibleIndex.
        graph.getDependencyCollection().setDataDependency(
			new DataDependency("LAYOUT", "OGLGraphView"));
        
        graph.getDependencyCollection().setDataDependency(
			new DataDependency("VisibleIndex", "OGLGraphView"));

        this.labelRenderData = new LabelRenderLayer();
        BundledService<? extends DataHandler<LabelRenderLayer>>
                 bundledClass1 =
                 new BundledService(
                 LabelRenderLayerHandler.SERVICE_NAME,
                 DataHandler.class.getName(), 
                 "org.seltarix.gui.opengl.renderer",
                 new Version(1, 0, 0),
                 Activator.getBundleContext());

        graph.getDataCollection().addData("Label Renderer", 
             new BundledData(labelRenderData, bundledClass1));

        // Each renderer depends on OGLGraphView alone.
        graph.getDependencyCollection().setDataDependency(
             new DataDependency("OGLGraphView", "Label Renderer"));

        this.nodeRenderData = new DefaultNodeRenderLayer();
        BundledService<? extends DataHandler<DefaultNodeRenderLayer>>
                 bundledClass2 =
                 new BundledService(
                 DefaultNodeRenderLayerHandler.SERVICE_NAME,
                 DataHandler.class.getName(),
                 "org.seltarix.gui.opengl.renderer",
                 new Version(1, 0, 0),
                 Activator.getBundleContext());

        graph.getDataCollection().addData("Node Renderer", 
             new BundledData(nodeRenderData, bundledClass2));

        graph.getDependencyCollection().setDataDependency(
             new DataDependency("OGLGraphView", "Node Renderer"));

        // Only the edge renderer's creation and registration sit inside this try. If
        // OIDIndexException is thrown, its trace is printed, buildData returns normally, and the
        // edge renderer may be left unregistered.
        try
        {
            this.edgeRenderData = new DefaultEdgeRenderLayer();
            BundledService<? extends DataHandler<DefaultEdgeRenderLayer>>
                 bundledClass3 =
                 new BundledService(
                 DefaultEdgeRenderLayerHandler.SERVICE_NAME,
                 DataHandler.class.getName(),
                 "org.seltarix.gui.opengl.renderer",
                 new Version(1, 0, 0),
                 Activator.getBundleContext());

            graph.getDataCollection().addData("Edge Renderer", 
                 new BundledData(edgeRenderData, bundledClass3));

            graph.getDependencyCollection().setDataDependency(
                 new DataDependency("OGLGraphView", "Edge Renderer"));
        }
        catch (OIDIndex.OIDIndexException oie)
        {
            oie.printStackTrace();
        }        
    }

    /**
     * Writes one node's appearance from a nodeAppearance element into the layout, label and node
     * render layers at the given index. The element needs position, label, color, alpha, size,
     * highlight (with its own color child) and shape children, each carrying the attributes read
     * below; a missing child or attribute ends in a NullPointerException. Each numeric value has
     * its own try, so a value that fails to convert is reported and skipped while the rest are
     * still applied.
     */
    public void assignNodeAppearance(int index,
                                     int nodeType, 
                                     Element nodeAppearance)

    {
        // set node position
        Element eElement = nodeAppearance.getChild(POSITION);
        // The assert runs only with assertions enabled; otherwise a missing position element fails
        // at the first getAttribute call.
        assert(eElement != null);

        Attribute aPos = eElement.getAttribute(XPOS);
        try
        {
            // Coordinates go into the layout unscaled, so xPos="120.5" sets x to 120.5 at this
            // index.
            this.layout.setX(index, aPos.getFloatValue());
        }
        catch (DataConversionException ex)
        {
            ex.printStackTrace();
        }

        aPos = eElement.getAttribute(YPOS);

        try
        {
          this.layout.setY(index, aPos.getFloatValue());
        }
        catch (DataConversionException ex)
        {
            ex.printStackTrace();
        }

        aPos = eElement.getAttribute(ZPOS);

        try
        {
            this.layout.setZ(index, aPos.getFloatValue());
        }
        catch (DataConversionException ex)
        {
            ex.printStackTrace();
        }    

        eElement = nodeAppearance.getChild(LABEL);

        Attribute aLabelDim =
                 eElement.getAttribute(ALPHA);

        try
        {
            // The label background alpha is used as written, without the division by 255 applied
            // to colours.
            this.labelRenderData.setNodeBackgroundAlpha(index, 
                     aLabelDim.getFloatValue());
        }
        catch(DataConversionException dce)
        {
            dce.printStackTrace();
        }

        // set node color
        eElement = nodeAppearance.getChild(COLOR);

        Attribute aColor = eElement.getAttribute(RED);
        try
        {
            // Colour channels are written as 0 to 255 in the file and scaled to 0 to 1 here:
            // red="255" gives 1.0, and red="51" gives 0.2.
            this.nodeRenderData.setrColor(index, aColor.getFloatValue() / 255);
        }
        catch (DataConversionException ex)
        {
            ex.printStackTrace();
        }

        aColor = eElement.getAttribute(GREEN);

        try
        {
            this.nodeRenderData.setgColor(index, aColor.getFloatValue() / 255);
        }
        catch (DataConversionException ex)
        {
            ex.printStackTrace();
        }

        aColor = eElement.getAttribute(BLUE);

        try
        {
            this.nodeRenderData.setbColor(index, aColor.getFloatValue() / 255);
        }
        catch (DataConversionException ex)
        {
            ex.printStackTrace();
        }
      

        // Node alpha comes from a separate alpha element's value attribute and, unlike the colour
        // channels, is not divided by 255.
        eElement = nodeAppearance.getChild("alpha");
        aColor = eElement.getAttribute(VALUE);

        try
        {
            this.nodeRenderData.setAlpha(index, aColor.getFloatValue());
        }
        catch (DataConversionException ex)
        {
            ex.printStackTrace();
        }

        // set node dimensions
        eElement = nodeAppearance.getChild(SIZE);

        Attribute aDim = eElement.getAttribute(WIDTH);

        try
        {
            // Width and height are read with getIntValue, so "12.5" throws DataConversionException
            // and leaves the value at this index unchanged.
            nodeRenderData.setWidth(index, aDim.getIntValue());
        }
        catch (DataConversionException ex)
        {
            ex.printStackTrace();
        }

        aDim = eElement.getAttribute(HEIGHT);

        try
        {
            nodeRenderData.setHeight(index, aDim.getIntValue());
        }
        catch (DataConversionException ex)
        {
            ex.printStackTrace();
        }

        // set node highlight
        eElement = nodeAppearance.getChild(HIGHLIGHT);

        Attribute aHighlight = eElement.getAttribute(HIGHLIGHTED);
        Attribute aHighlightSize = eElement.getAttribute(SIZE);


        try
        {
            // Both highlight settings share one try, so if highlighted fails to convert, the
            // highlight size is not set either.
            this.nodeRenderData.setHighlighted(index, aHighlight.getBooleanValue());
            this.nodeRenderData.setHighlightSize(index, aHighlightSize.getIntValue());
        }
        catch (DataConversionException ex)
        {
            ex.printStackTrace();
        }

        // set highlight color
        Element eElement0 = eElement.getChild(COLOR);

        // The highlight colour comes from the color child of the highlight element and is scaled
        // by 255 like the main colour.
        Attribute aHightlightColor = eElement0.getAttribute(RED);

        try
        {
            this.nodeRenderData.setrColorHighlight(index, aHightlightColor.getFloatValue() / 255);
        }
        catch (DataConversionException ex)
        {
            ex.printStackTrace();
        }

        aHightlightColor = eElement0.getAttribute(GREEN);

        try
        {
            this.nodeRenderData.setgColorHighlight(index, aHightlightColor.getFloatValue() / 255);
        }
        catch (DataConversionException ex)
        {
            ex.printStackTrace();
        }

        aHightlightColor = eElement0.getAttribute(BLUE);

        try
        {
            this.nodeRenderData.setbColorHighlight(index, aHightlightColor.getFloatValue() / 255);
        }
        catch (DataConversionException ex)
        {
            ex.printStackTrace();
        }

        eElement = nodeAppearance.getChild(SHAPE);
        // aHighlightSize is reused here to hold the shape element's value attribute.
        aHighlightSize = eElement.getAttribute(VALUE);

        // The value is compared with each Shape label in turn. A match sets the same shape for the
        // node and its highlight; a value that matches none leaves both as they were.
        if(aHighlightSize.getValue().equals(Shape.ELLIPSE.getLabel()))
        {
            this.nodeRenderData.setShape(index,
                     Shape.ELLIPSE.oglShapeIndex);
            this.nodeRenderData.setHighlightShape(index,
                     Shape.ELLIPSE.oglShapeIndex);
        }
        else if(aHighlightSize.getValue().equals(Shape.RECTANGLE.getLabel()))
        {
            this.nodeRenderData.setShape(index,
                     Shape.RECTANGLE.oglShapeIndex);
            this.nodeRenderData.setHighlightShape(index,
                     Shape.RECTANGLE.oglShapeIndex);
        }
        else if(aHighlightSize.getValue().equals(Shape.UPTRIANGLE.getLabel()))
        {
            this.nodeRenderData.setShape(index,
                     Shape.UPTRIANGLE.oglShapeIndex);
            this.nodeRenderData.setHighlightShape(index,
                     Shape.UPTRIANGLE.oglShapeIndex);
        }
        else if(aHighlightSize.getValue().equals(Shape.DOWNTRIANGLE.getLabel()))
        {
            this.nodeRenderData.setShape(index,
                     Shape.DOWNTRIANGLE.oglShapeIndex);
            this.nodeRenderData.setHighlightShape(index,
                     Shape.DOWNTRIANGLE.oglShapeIndex);
        }
        else if(aHighlightSize.getValue().equals(Shape.DIAMOND.getLabel()))
        {
            this.nodeRenderData.setShape(index,
                     Shape.DIAMOND.oglShapeIndex);
            this.nodeRenderData.setHighlightShape(index,
                     Shape.DIAMOND.oglShapeIndex);
        }
        else if(aHighlightSize.getValue().equals(Shape.POLYGON.getLabel()))
        {
            this.nodeRenderData.setShape(index, 
                    Shape.POLYGON.oglShapeIndex);
            this.nodeRenderData.setHighlightShape(index, 
                    Shape.POLYGON.oglShapeIndex);
        }
    }

    /**
     * Writes one edge's colour, alpha, width and, when present, control point and curve style from
     * an edgeAppearance element into edgeRenderData at the given index. The color, alpha and width
     * children are required, while style may be absent. Colour channels are scaled by 1/255 as for
     * nodes, and alpha is used as written.
     */
    public void assignEdgeAppearance(int index,
                                     Element edgeAppearance)
    {
        // set edge color
        Element c = edgeAppearance.getChild(COLOR);
        Attribute aColor = c.getAttribute(RED);
        try
        {
            this.edgeRenderData.setrColor(index, aColor.getFloatValue() / 255);
        }
        catch (DataConversionException ex)
        {
            ex.printStackTrace();
        }

        aColor = c.getAttribute(GREEN);

        try
        {
            this.edgeRenderData.setgColor(index, aColor.getFloatValue() / 255);
        }
        catch (DataConversionException ex)
        {
            ex.printStackTrace();
        }

        aColor = c.getAttribute(BLUE);

        try
        {
            this.edgeRenderData.setbColor(index, aColor.getFloatValue() / 255);
        }
        catch (DataConversionException ex)
        {
            ex.printStackTrace();
        }

        Element eElement = edgeAppearance.getChild(ALPHA);
        Attribute aColor1 = eElement.getAttribute(VALUE);

        try
        {
            this.edgeRenderData.setAlpha(index, aColor1.getFloatValue());
        }
        catch (DataConversionException ex)
        {
            ex.printStackTrace();
        }
        
        // set edge width
        Element width = edgeAppearance.getChild(WIDTH);
        try
        {
            // Width is set with the flag false; assignAppearance calls updateWidths once after all
            // edges have been written.
            this.edgeRenderData.setWidth(index, width.getAttribute(VALUE).getIntValue(), false);
        }
        catch(DataConversionException dce)
        {
            dce.printStackTrace();
        }
        
        // Set the location of the control point.
        Element style = edgeAppearance.getChild(STYLE);

        // Without a style element, the control point and edge style keep whatever the renderer
        // already holds for this index.
        if(style != null)
        {
            Attribute aDim = style.getAttribute(XPOS);

            try
            {
                // Components 0, 1 and 2 of the control point take xPos, yPos and zPos.
                this.edgeRenderData.getControlPoint().set(index,(byte) 0, aDim.getFloatValue());
            }
            catch (DataConversionException ex)
            {
                ex.printStackTrace();
            }

            aDim = style.getAttribute(YPOS);

            try
            {
                this.edgeRenderData.getControlPoint().set(index, (byte) 1, aDim.getFloatValue());
            }
            catch (DataConversionException ex)
            {
                ex.printStackTrace();
            }

            aDim = style.getAttribute(ZPOS);

            try
            {
                this.edgeRenderData.getControlPoint().set(index, (byte) 2, aDim.getFloatValue());
            }
            catch (DataConversionException ex)
            {
                ex.printStackTrace();
            }

            // A style element must carry a value attribute here, because curve is dereferenced
            // straight away.
            String curve = style.getAttributeValue(VALUE);

            // Matching ignores case, so "quadratic" and "Quadratic" both select the quadratic
            // style; any other value leaves the edge style untouched.
            if(curve.equalsIgnoreCase(QUADRATIC))
            {
                this.edgeRenderData.getEdgeStyle().set(index,
                         (int) EdgeAppearance.EdgeStyle.QUADRATIC.getValue());
            }
        }
    }

    /**
     * Walks every OID in xmlGraphData's node map. For each element stored under an OID, it picks
     * that element's featureList and the node or edge maps according to the element name, then
     * hands them to readFeatureList. parentNode and node elements feed the node maps, and edge and
     * compositeEdge elements feed the edge maps. Every element under an OID must have one of these
     * four names and carry a featureList; the asserts check this when assertions are on.
     */
    public void assignFeatures()
    {
        Iterator<Map.Entry<Long, Set<Element>>> i =
                 xmlGraphData.getNodeMapIterator();

        while(i.hasNext())
        {
            Map.Entry<Long, Set<Element>> entry = i.next();         
            Set<Element> elements = entry.getValue();

            for(Element element : elements)
            {
                Element featureList = null;
                Map<String, Map<Long, List<Object>>> featureTextStreamMap = null;
                Map<String, Class<?>> featureTypeMap = null;
                
                if(PARENTNODE.equals(element.getName()))
                {
                    // For a subset, the features live on the node child inside parentNode, not on
                    // parentNode itself.
                    Element node = element.getChild(NODE);
                    assert(node != null);
                    featureList = node.getChild(FEATURE_LIST);
                    featureTextStreamMap = nodeFeatureTextStreamMap;
                    featureTypeMap = nodeFeatureTypeMap;
                }
                else if(NODE.equals(element.getName()))
                {
                    featureList = element.getChild(FEATURE_LIST);
                    featureTextStreamMap = nodeFeatureTextStreamMap;
                    featureTypeMap = nodeFeatureTypeMap;
                }
                else if(EDGE.equals(element.getName()))
                {
                    featureList = element.getChild(FEATURE_LIST);
                    featureTextStreamMap = edgeFeatureTextStreamMap;
                    featureTypeMap = edgeFeatureTypeMap;
                }
                else if(COMPOSITEEDGE.equals(element.getName()))
                {
                    featureList = element.getChild(FEATURE_LIST);
                    featureTextStreamMap = edgeFeatureTextStreamMap;
                    featureTypeMap = edgeFeatureTypeMap;
                }

                assert(featureList != null) : element.toString();
                assert(featureTextStreamMap != null) : element.toString();
                assert(featureTypeMap != null) : element.toString();

                readFeatureList(entry.getKey(), featureList, featureTextStreamMap, featureTypeMap);
            }
        }
    }
    
    /**
     * Sets the view's 2D position and zoom from values the handler read. It then applies node or
     * edge appearance to every element in xmlGraphData's node map, and again to every OID of
     * edgeType and compositeEdgeType selected from the graph. OIDs become render indexes through
     * graphIndex, and updateWidths runs last, after every setWidth call.
     */
    public void assignAppearance()
    {
        graphData.setPosition2D(new Point2D(graphHandler.xPos, graphHandler.yPos));
        graphData.setZoom(graphHandler.zoom);
        
        // Parse all the nodes/subsets and assign appearances
        Iterator<Map.Entry<Long, Set<Element>>> i =
                 xmlGraphData.getNodeMapIterator();
                
        while(i.hasNext())
        {
            Map.Entry<Long, Set<Element>> entry = i.next();           
            Set<Element> elements = entry.getValue();
            
            for(Element element : elements)
            {
                if(PARENTNODE.equals(element.getName()))
                {
                    Element node = element.getChild(NODE);
                    assert(node != null) : element.getName();
                    Element nodeAppearance = node.getChild(NODE_APPEARANCE);
                    assert(nodeAppearance != null) : element.getName();
                    // The subset's own OID maps to a node index, since subsets were imported as
                    // nodes.
                    int index = graphIndex.getNodeIndex().getIndex(entry.getKey());
                    assignNodeAppearance(index, nodeType, nodeAppearance);
                }
                else if(NODE.equals(element.getName()))
                {
                    Element nodeAppearance = element.getChild(NODE_APPEARANCE);
                    assert(nodeAppearance != null) : element.getName();
                    int index = graphIndex.getNodeIndex().getIndex(entry.getKey());
                    assignNodeAppearance(index, nodeType, nodeAppearance);
                }
                else if(EDGE.equals(element.getName()))
                {
                    Element edgeAppearance = element.getChild(EDGE_APPEARANCE);
                    assert(edgeAppearance != null) : element.getName();
                    // Edges and composite edges met in the node map are looked up in the edge
                    // index by their OID.
                    int index = graphIndex.getEdgeIndex().getIndex(entry.getKey());
                    assignEdgeAppearance(index, edgeAppearance);
                }
                else if(COMPOSITEEDGE.equals(element.getName()))
                {
                    Element edgeAppearance = element.getChild(EDGE_APPEARANCE);
                    assert(edgeAppearance != null) : element.getName();
                    int index = graphIndex.getEdgeIndex().getIndex(entry.getKey());
                    assignEdgeAppearance(index, edgeAppearance);
                }
            }
        }

        // Parse all of the edges and assign appearances.
        for(long oid : graph.getObservableGraph().select(edgeType))
        {
            // Each selected edge gets its elements from xmlGraphData by OID, and each of those
            // elements must have an edgeAppearance child; an edge already handled in the loop
            // above is written again from the same element.
            int index = graphIndex.getEdgeIndex().getIndex(oid);
            Set<Element> elements = xmlGraphData.getElement(oid);
            
            for(Element element : elements)
            {
                Element edgeAppearance = element.getChild(EDGE_APPEARANCE);
                assignEdgeAppearance(index, edgeAppearance);
            }
        }
        
        // Assign composite edge appearance.
        for(long oid : graph.getObservableGraph().select(compositeEdgeType))
        {
            // Composite edges of both kinds, subset-to-subset and subset-to-node, are selected
            // through this one type.
            int index = graphIndex.getEdgeIndex().getIndex(oid);
            Set<Element> elements = xmlGraphData.getElement(oid);
            
            for(Element element : elements)
            {
                Element edgeAppearance = element.getChild(EDGE_APPEARANCE);
                assignEdgeAppearance(index, edgeAppearance);
            }
        }

        // Width recalculation is done once here, after all edges, rather than once per edge.
        edgeRenderData.updateWidths();
    }

    /**
     * Returns the graph built by the constructor; args are not read.
     */
    public WorkspaceGraph getWorkspaceGraph(Object... args)
    {
        return graph;
    }

    /**
     * Returns a new Unit over the constructor's dataLinkedHashMap and dataDependencies; the
     * collections passed in do not take part in building it.
     */
    public Unit getUnit(
             DataCollection dataCollection, 
             DataDependencyCollection dataDependencyCollection, 
             Object... args)
    {
        return new Unit(dataLinkedHashMap, dataDependencies);
    }
    
    /**
     * Reads each feature child into featureTextStreamMap under its name attribute, keyed by oid,
     * and records the value class in featureTypeMap. For each name, the type recorded last wins
     * for every OID. A second feature with the same name on one OID replaces the first list. A
     * feature type that no branch knows stores no list and records no type.
     */
    private void readFeatureList(long oid, 
             Element featureListElement, 
             Map<String, Map<Long, List<Object>>> featureTextStreamMap, 
             Map<String, Class<?>> featureTypeMap)
    {
        // Only the direct feature children with this name are taken, and each one is handled
        // independently.
        List<Element> featureElements = featureListElement.getChildren(FEATURE);

        for(Element feature : featureElements)
        {
            // Every feature needs a type attribute, because featureType is compared with equals
            // straight away.
            String featureType = feature.getAttributeValue(TYPE);
            String attributeName =  feature.getAttributeValue(NAME);
            
            // XML data features are skipped.
            if(!featureType.equals(XML_FEATURE))
            {           
                // The per-name map is fetched or created here and always put back at the end, so a
                // name appears in featureTextStreamMap even when its type matched no branch;
                // addList later skips such a name because its type is null.
                Map<Long, List<Object>> valueMap = 
                         featureTextStreamMap.get(attributeName);
                
                if(valueMap == null)
                    valueMap = new HashMap<Long, List<Object>>();            

                List<Object> list = null;
                
                if(featureType.equals(DOUBLE_FEATURE))
                {
                    Element valueList = feature.getChild(VALUE_LIST);
                    list = new ArrayList<Object>();
                    
                    List<Element> valueElements;
                    
                    // Values may sit inside a valuelist element or directly under the feature;
                    // when valuelist is present, only its value children are read.
                    if(valueList != null)
                        valueElements = valueList.getChildren(VALUE);
                    else
                        valueElements = feature.getChildren(VALUE);
          
                    if(valueElements != null)
                    {
                        // Text is normalised before parsing, so " 3.5 " gives 3.5, while a
                        // non-numeric value throws NumberFormatException, which leaves the
                        // constructor as an IOException.
                        for(Element valueElement : valueElements)
                            list.add(Double.valueOf(valueElement.getTextNormalize()));
                    }

                    featureTypeMap.put(attributeName, Double.class);
                }
                else if(featureType.equals(INTEGER_FEATURE))
                {
                    Element valueList = feature.getChild(VALUE_LIST);
                    
                    list = new ArrayList<Object>();
                    
                    List<Element> valueElements;
                    
                    if(valueList != null)
                        valueElements = valueList.getChildren(VALUE);
                    else
                        valueElements = feature.getChildren(VALUE);
                    
                    if(valueElements != null)
                    {
                        // "42" gives 42, but "4.2" throws NumberFormatException, which ends the
                        // import in the same way.
                        for(Element valueElement : valueElements)
                            list.add(Integer.valueOf(valueElement.getTextNormalize()));
                    }

                    featureTypeMap.put(attributeName, Integer.class);
                }
                else if(featureType.equals(STRING_FEATURE))
                {
                    Element valueList = feature.getChild(VALUE_LIST);
                    list = new ArrayList<Object>();
            
                    List<Element> valueElements;
                    
                    if(valueList != null)
                        valueElements = valueList.getChildren(VALUE);
                    else
                        valueElements = feature.getChildren(VALUE);

                    if(valueElements != null)
                    {
                        // String values use getText, not getTextNormalize, so leading, trailing
                        // and inner whitespace is kept.
                        for(Element valueElement : valueElements)
                            list.add(valueElement.getText());
                    }

                    featureTypeMap.put(attributeName, String.class);
                }
                else if(featureType.equals(GO_FEATURE))
                {
                    list = new ArrayList<Object>();
                    
                    // All goTermList children are gathered into one list, and only each goTerm's
                    // id attribute is kept, wrapped as an OntologyID.
                    List<Element> valueLists = feature.getChildren(GO_TERM_LIST);
                    
                    for(Element valueList : valueLists)
                    {
                        List<Element> valueElements = valueList.getChildren(GO_TERM);
                    
                        if(valueElements != null)
                        {
                            for(Element valueElement : valueElements)
                                list.add(new OntologyID(valueElement.getAttributeValue(ID)));
                        }
                    }

                    // The recorded type is OntologyIDList, which addList uses to choose the
                    // ontology binding and the list class.
                    featureTypeMap.put(attributeName, OntologyIDList.class);
                }

                // list stays null only for unknown types, so for those the OID gets no entry in
                // valueMap.
                if(list != null)
                    valueMap.put(oid, list);

                featureTextStreamMap.put(attributeName, valueMap);
            }
        }
    }
    
    /**
     * getLogRecords returns this list itself, so callers share it and can change it.
     */
    List<LogRecord> logRecords = new ArrayList<LogRecord>();
    
    public List<LogRecord> getLogRecords()
    {
        return logRecords;
    }
}
