/*
 * Builds the Unit of data for a new colour-scheme node filter: a colour scheme filter stored under
 * layerKey that depends on the parent layer. When the user confirms, it also adds an OBO colour
 * scheme that depends on the filter layer and on a category map. If the collection holds exactly
 * one category map, that map is reused. If it holds none, one is built by the best-versioned
 * category map factory service, and that service's data and dependencies are merged in. With two
 * or more, the dialog's combo box decides. Returns null on cancel or when no categorizer can be
 * obtained.
 */
package org.syritro.obo.filter;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JOptionPane;

import org.syritro.analysis.swing.DynamicAttributeFactory;
import org.syritro.graph.data.BundledData;
import org.syritro.graph.data.Data;
import org.syritro.graph.data.DataCollection;
import org.syritro.graph.data.DataDependency;
import org.syritro.graph.data.DataDependencyCollection;
import org.syritro.graph.data.DataHandler;
import org.syritro.graph.data.Unit;
import org.syritro.gui.swing.panel.OkCancelPanel;
import org.syritro.obo.swing.categorizer.OBOCategoryOIDMap;
import org.syritro.obo.swing.categorizer.OBOCategoryOIDMapFactory;
import org.syritro.obo.swing.categorizer.colorscheme.OBOColorSchemeDataHandler;
import org.syritro.obo.swing.categorizer.colorscheme.OBOColorSchemeGraphData;
import org.syritro.osgi.BundledService;
import org.seltarix.gui.opengl.renderer.filter.colorscheme.ColorSchemeFilter;
import org.seltarix.gui.opengl.renderer.filter.colorscheme.ColorSchemeFilterHandler;
import org.seltarix.renderer.node.NodeFilterFactory;
import org.osgi.framework.BundleException;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.Version;

public class OBOFilterFactory implements NodeFilterFactory
{
	/**
	 * Default filter name
	 */
	public static final String DEFAULT_FILTER_NAME = "OBO Color Filter";

	// define supported min/max version
	public static Version minVersion = new Version( 1, 0, 0 );
	public static Version maxVersion = new Version( 1, 0, 0 );


	@Override
	public Unit getUnit( DataCollection dataCollection, DataDependencyCollection dependencies, String parentLayerKey,
				String layerKey, Object ... parameters )
	{
		// New data is gathered here rather than in dataCollection and is handed back inside the
		// returned Unit.
		DataCollection candidateData = new DataCollection( );

		ColorSchemeFilter colorSchemeFilter = new ColorSchemeFilter( );
		BundledData<ColorSchemeFilter> graphData = 
			new BundledData<ColorSchemeFilter>( colorSchemeFilter, 
					new BundledService(ColorSchemeFilterHandler.SERVICE_NAME, 
					DataHandler.class.getName(), 
					"org.seltarix.gui.opengl.renderer.filter.colorscheme", 
					new Version(1,0,0), 
					org.syritro.obo.Activator.bundleContext ) );
		candidateData.addData( layerKey, graphData );
		
		Set<DataDependency> dependencySet = new HashSet<DataDependency>( );
		// Records the dependency from parentLayerKey to the filter stored under layerKey.
		dependencySet.add( new DataDependency( parentLayerKey, layerKey ) );

		// grab an existing OBOCategorizer if one exists, and add the dependency to the OBOColorScheme
		// BUT only if there is only one OBOCategorizer
		String categoryMapKey = null;
		OBOCategoryOIDMap categoryMap = null;

		Map<String, OBOCategoryOIDMap> map = dataCollection.getData( OBOCategoryOIDMap.class );
		System.out.println( "Category Maps Found: " + map.keySet( ) );
		// With one map, its key goes to the dialog so no combo box appears. With more than one,
		// the key and map stay null and the dialog offers a choice.
		if( map.size( ) == 1 )
		{
			for( String key : map.keySet( ) )
			{
				categoryMapKey = key;
				System.out.println( "Only 1 Category Map Found: " + key );
			}
		}

		// if no categorizer is found, create a new one.
		else if( map.size( ) == 0 )
		{
			OBOCategoryOIDMapFactory oboCategoryOIDMapFactory = null;
			try
			{
				List<BundledService<DynamicAttributeFactory>> services = BundledService.
				getBundledServices( org.syritro.obo.Activator.bundleContext, DynamicAttributeFactory.class,
						null );

				// prefer the highest version that is within the allowable range
				BundledService<DynamicAttributeFactory> bestService = null;
				Version bestVersion = null;
				for( BundledService<DynamicAttributeFactory> service : services )
				{
					Version version = new Version( service.getBundleVersion( ) );
					if( service.getServiceFromBundle( ) instanceof OBOCategoryOIDMapFactory )
					{
						// The first OBOCategoryOIDMapFactory found becomes the fallback even if
						// its version is outside the range. A later service replaces it when it is
						// in range and either strictly newer or the current one is out of range.
						// For example, 0.9.0 followed by 1.0.0 ends with 1.0.0.
						if( bestVersion == null )
						{
							bestService = service;
							bestVersion = version;
						}
						if( ( version.compareTo( minVersion ) >= 0 ) && ( version.compareTo( maxVersion ) <= 0 ) )
						{
							if( version.compareTo( bestVersion ) > 0 || bestVersion.compareTo( minVersion ) < 0
									|| bestVersion.compareTo( maxVersion ) > 0 )
							{
								bestService = service;
								bestVersion = version;
							}
						}
					}
				}
				// If no service holds an OBOCategoryOIDMapFactory, the factory stays null and the
				// message below is shown.
				if( bestService != null )
				{
					oboCategoryOIDMapFactory = (OBOCategoryOIDMapFactory)( bestService.getServiceFromBundle( ) );
				}
			}
			catch( InvalidSyntaxException e )
			{
				// A syntax error in the service lookup returns null without a message. A
				// BundleException falls through to the null check instead.
				e.printStackTrace( );
				return null;
			}
			catch( BundleException e )
			{
				e.printStackTrace( );
			}
			if( oboCategoryOIDMapFactory == null )
			{
				JOptionPane
				.showMessageDialog(
						null,
						"There was no OBO Categorizer available to use for OBO Filtering. An OBO Filter was not created." );
				return null;
			}
			// The categorizer's own Unit is requested with no extra parameters.
			Unit oboCategorizerUnit = oboCategoryOIDMapFactory.getUnit( dataCollection, dependencies, new Object[] {} );
			if( oboCategorizerUnit == null )
			{
				JOptionPane
				.showMessageDialog(
						null,
						"There was no OBO Categorizer available to use for OBO Filtering. An OBO Filter was not created." );
				return null;
			}
			// Copies all of the categorizer's bundled data into the result. If several entries are
			// category maps, the last one seen becomes the key and map given to the dialog.
			for( String key : oboCategorizerUnit.dataCollection.getDataKeys( ) )
			{
				candidateData.addData( key, oboCategorizerUnit.dataCollection.getBundledData( key ) );
				Data data = oboCategorizerUnit.dataCollection.getData( key );
				if( data instanceof OBOCategoryOIDMap )
				{
					categoryMapKey = key;
					categoryMap = (OBOCategoryOIDMap)data;
				}
			}
			for( DataDependency dataDependency : oboCategorizerUnit.dependencies.keySet( ) )
			{
				dependencySet.add( dataDependency );
			}
		}
		// The dialog is modal, so this line returns only after the user has closed it.
		NewOBOFilterDialog dialog = new NewOBOFilterDialog( dataCollection, categoryMapKey, categoryMap );
		if( dialog.okCancelPanel.getStatus( ) == OkCancelPanel.Status.OK )
		{

			if( ( dialog.categoryMapKey != null || dialog.categoryMap != null )
					&& ( dialog.oboColorSchemeSelector.getOboColorScheme( ) != null ) )
			{
				OBOColorSchemeGraphData colorScheme = new OBOColorSchemeGraphData( );
				if( dialog.oboColorSchemeSelector.getOboColorScheme( ) != null )
				{
					colorScheme.putAll( dialog.oboColorSchemeSelector.getOboColorScheme( ) );
				}
				BundledData<OBOColorSchemeGraphData> bundledData = new BundledData<OBOColorSchemeGraphData>(
						colorScheme, new BundledService( OBOColorSchemeDataHandler.SERVICE_NAME,
								DataHandler.class.getName( ), "org.syritro.obo.swing", new Version( 1, 0, 0 ),
								org.syritro.obo.Activator.bundleContext ) );
				candidateData.addData( "OBO Color Scheme", bundledData );

				// The dialog's key, from its combo box or as passed in, wins. Otherwise the key of
				// the map created above is used.
				String categoryMapKey2 = null;
				if( dialog.categoryMapKey != null )
				{
					categoryMapKey2 = dialog.categoryMapKey;
				}
				else if( categoryMapKey != null && dialog.categoryMap != null )
				{
					categoryMapKey2 = categoryMapKey;
				}

				dependencySet.add( new DataDependency( categoryMapKey2, "OBO Color Scheme" ) );
				dependencySet.add( new DataDependency( layerKey, "OBO Color Scheme" ) );
			}
			// Pressing OK always returns a Unit. Without a scheme or map it holds only the filter
			// and any categorizer data.
			return new Unit( candidateData, dependencySet );
		}

		return null;
	}

	@Override
	public String suggestChildName( )
	{
		// The same name the bundle activator registers this factory under.
		return DEFAULT_FILTER_NAME;
	}

}
