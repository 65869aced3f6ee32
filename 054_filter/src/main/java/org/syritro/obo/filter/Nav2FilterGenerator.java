/*
 * Prints key=value lines to standard output that describe a colour scheme built from the ontology
 * loaded in an OBO service. Category names and expression lists are paired by array index. Each
 * pipe-separated term in a list is tested as a regular expression against the name of every object
 * in the service's link database, and each hit's ID becomes a numbered ID entry under that
 * category. Each category also gets a colour from a qualitative palette, or black past the
 * palette's end, plus its name. The output ends with the scheme's name and source, and a count of
 * terms that found objects against terms that found none.
 */
package org.syritro.obo.filter;

import java.awt.Color;

import org.syritro.gui.swing.ColorPreferencesAdapter;
import org.syritro.gui.swing.defaultbundle.Palette;
import org.syritro.obo.OBOService;
import org.obo.datamodel.IdentifiedObject;

public class Nav2FilterGenerator
{

	/**
	 * The position in this array is the category's item number in the output. findMatches reads
	 * expressionArray[i] for every index of this array, so both arrays must keep the same length
	 * and order.
	 */
	public static final String[] category =
	{ "GENOME_MAINTENANCE", "CELLULAR_FATE_AND_ORGANIZATION",
			"TRANSLATION", "TRANSCRIPTIONAL_CONTROL", "TRANSCRIPTION",
			"OTHER_METABOLISM", "PROTEIN_FATE", "ENERGY_PRODUCTION",
			"AMINO_ACID_METABOLISM", "TRANSPORT_AND_SENSING",
			"STRESS_AND_DEFENSE" };

	/**
	 * Each entry is one string of alternatives separated by '|', and findMatches tests each
	 * alternative on its own. The terms are regular expressions, so a '.' matches any single
	 * character and matching is case-sensitive. Because terms are searched as substrings, a broad
	 * term such as "transcription" also hits names matched by more specific terms, and one object
	 * can be listed under several categories.
	 */
	public static final String[] expressionArray =
	{
		// GENOME_MAINTENANCE
		"meiotic recombination|endonuclease|exonuclease|DNA metabolism|DNA recombination|maintenance of chromatin architecture|"
				+ "mismatch repair|chromosome organization and biogenesis|excision repair|cell cycle|DNA packaging|chromatin remodeling|"
				+ "chromatin assembly.disassembly|nucleosome assembly|telomerase.dependent telomere maintenance|DNA helicase|"
				+ "DNA ligation|double.strand break repair|DNA bending|Chromatin|centrosome|spermatogenesis|mitosis|kinetochore|"
				+ "mitotic checkpoint|3..5. exonuclease|topoisomerase|mitotic|G1.S transition|DNA synthesis|"
				+ "cell cycle control|DNA repair|cell cycle regulator|DNA replication",
		// CELLULAR_FATE_AND_ORGANIZATION
		"cell.substrate junction assembly|cytoskeletal anchoring activity|fibrinogen|nucleotide exchange factor activity|muscle thin filament tropomyosin|"
				+ "collagen type III|cytoskeleton organization and biogenesis|cell differentiation|adenylate cyclase activation|apoptotic program|"
				+ "tumor necrosis factor receptor activity|intracellular signaling cascade|MAPKKK.cascade|receptor.signaling.pathway|calcium.ion.binding.activity|"
				+ "phosphatase|GTPase|MAP.kinase|kinase|signal.transduction|protein kinase|GTPase.activity|structural constituent of cytoskeleton|"
				+ "cell motility|cell proliferation|G-protein coupled receptor protein signaling pathway|actin cytoskeleton organization|skeletal development|"
				+ "M phase|germ cell migration|positive regulation of fibroblast proliferation|apoptotic mitochondrial changes|muscle development|neurogenesis|"
				+ "extracellular matrix organization and biogenesis|regulation of cell growth|embryogenesis and morphogenesis|regulation of cell cycle|"
				+ "cell adhesion|dynactin|microtubule|actin binding|apoptosis|Cell polarity|signalling cascade|cytokinesis|cell shape and cell size control|Cell structure",
		// TRANSLATION
		"RNA cap binding|methionine.tRNA ligase activity|glycosyltransferase|protein modification|"
				+ "translation|peptidyl.prolyl|ribosomal.*subunit|translation initiation factor|Protein synthesis",
		// TRANSCRIPTIONAL_CONTROL
		"DNA methylation|chromatin silencing|transcription activating factor|transcription regulation|transcription factor|"
				+ "transcription co.repressor|transcription activating factor",
		// TRANSCRIPTION
		"mRNA catabolism|mRNA metabolism|spliceosome assembly|mRNA polyadenylation|mRNA cleavage|"
				+ "RNA turnover|transcription|RNA processing|mRNA splicing|RNA splicing",
		// OTHER_METABOLISM
		"phosphate metabolism|glycolipid catabolism|purine metabolism|ferroxidase activity|leukotriene metabolism|"
				+ "fatty acid beta.oxidation|catalase activity|retinol dehydrogenase activity|vitamin A metabolism|fatty acid metabolism|"
				+ "steroid metabolism|phospholipid catabolism|glucose metabolism|cholesterol biosynthesis|urea cycle|GTP binding|ATP binding|"
				+ "sorbitol metabolism|biosynthesis|cholesterol metabolism|cytidylyltransferase|adenosinetriphosphatase"
				+ "|lipid metabolism|triacylglycerol metabolism|peptide metabolism|Other metabolism|"
				+ "monooxygenase activity|acid phosphatase|formyltransferase|cyclohydrolase|palmitoyltransferase|"
				+ "purine base metabolism|nucleic acid metabolism|CTP synthase|purine nucleotide biosynthesis|phosphoribosyltransferase|"
				+ "ribonucleoside monophosphate biosynthesis|adenylate kinase|adenylosuccinate lyase|GTP biosynthesis|guanylate kinase|"
				+ "orotidine.5..phosphate decarboxylase|pyrimidine ribonucleotide biosynthesis|RNA helicase",
		// PROTEIN_FATE
		"granzyme A activity|caspase activity|tissue kallikrein activity|complement factor I activity|macrophage elastase activity|"
				+ "protein amino acid methylation|meprin A activity|granzyme B activity|calpain activity|protein.glutamine gamma.glutamyltransferase activity|"
				+ "glutaredoxin|chaperone activity|cathepsin D activity|protein targeting|beta.tubulin folding|NLS.bearing substrate.nucleus import|"
				+ "protein translocase activity|asymmetric protein localization|protein.mitochondrial targeting|protein complex assembly|proteasome|peptidase|"
				+ "aminopeptidase|endopeptidase|ubiquitin|polyubiquitin|ubiquitin conjugating enzyme|Protein degradation|deubiquitylation|ubiquitin.specific protease|"
				+ "metalloendopeptidase|proteolysis|peptidolysis|chaperonin|protein phosphorylation|glycosylation|protein folding|Protein translocation|Nuclear.cytoplasmic transport|"
				+ "protein dephosphorylation|protein phosphatase",
		// ENERGY_PRODUCTION
		"glycolysis|electron transfer flavoprotein|aerobic respiration|tricarboxylic acid cycle|thioredoxin.disulfide reductase activity|"
				+ "energy pathways|L.malate dehydrogenase activity|fumarate hydratase activity|starch catabolism|energy reserve metabolism"
				+ "|glycerol.3.phosphate dehydrogenase|CoA carboxylase|glucosyltransferase|stearoyl-CoA|trehalose catabolism|triose-phosphate|CoA carboxylase|"
				+ "glycogen phosphorylase|CoA hydrolase|pentose-phosphate|galactose metabolism|pyruvate|electron transport|fructose 6-phosphate metabolism"
				+ "|fructose metabolism|phosphopyruvate hydratase|carbohydrate metabolism|glucokinase|Energy generation|glycogen metabolism|glycogen synthase kinase 3|"
				+ "acetyl.CoA metabolism|ferrihemoprotein reductase",
		// AMINO_ACID_METABOLISM
		"glutamine catabolism|aspartate catabolism|cysteine metabolism|amino acid metabolism|protein amino acid phosphorylation|"
				+ "arginine catabolism|protein amino acid dephosphorylation|serine catabolism|Amino.acid metabolism|carbamoyl.phosphate synthase",
		// TRANSPORT_AND_SENSING
		"neuropeptide signaling pathway|integrin.mediated signaling pathway|calcium.release channel activity|signal transducer activity|synaptic transmission|"
				+ "response to external stimulus|cell.cell signaling|visual perception|chloride channel activity|phototransduction|"
				+ "nuclear localization sequence binding|nuclear pore|mRNA.nucleus export|cytokine receptor binding|snRNA.nucleus export|"
				+ "calmodulin.dependent cyclic.nucleotide phosphodiesterase activity|exocytosis|SH3.SH2 adaptor protein activity|"
				+ "cell recognition|mitochondrial translocation|receptor guanylyl cyclase signaling pathway|extracellular ligand.gated ion channel activity|"
				+ "ligand.dependent nuclear receptor activity|integrin binding|kainate selective glutamate receptor activity|transmembrane receptor activity|"
				+ "peroxisome matrix protein import|sodium.hydrogen antiporter activity|peroxisome targeting signal.1 receptor activity|receptor activity|"
				+ "GPI.anchored membrane.bound receptor|vesicle|protein secretion|transporter|transport|endocytosis|protein transport|glucose transporter|"
				+ "small molecule transport|vacuolar|integral plasma membrane protein|vesicle transport|intracellular protein traffic",
		// STRESS_AND_DEFENSE
		"anti.Gram.positive bacterial polypeptide induction|detection of pest.pathogen.parasite|response to toxin|response to oxidative stress|humoral defense mechanism|"
				+ "chemotaxis|response to cold|response to pest.pathogen.parasite|drug resistance|response to virus|xenobiotic metabolism|response to wounding|"
				+ "response to stress|complement activation|response to pathogenic bacteria|immune response|antimicrobial humoral response|inflammatory response|"
				+ "adenosine deaminase|defense response|stress response|Cell stress|response to viruses" };

	/**
	 * rootItemNumber picks the scheme slot the keys are written under; for example, 3 gives the
	 * prefix "OBO_COLOR_SCHEMES/item3/". The work grows with terms times objects, and every test
	 * compiles a fresh pattern.
	 */
	public static void findMatches( OBOService oboService, int rootItemNumber )
	{

		// These counters count terms, not objects: a term that hits five objects adds one match.
		int matches = 0;
		int misses = 0;

		String rootPrefix = "OBO_COLOR_SCHEMES/item"+rootItemNumber+"/";

		for( int i = 0; i < category.length; i++ )
		{
			// The pipe is escaped because split takes a regex, and a bare "|" would match the
			// empty string and split between every character.
			String termArray[] = expressionArray[i].split( "\\|" );
			String id = null;

			// Numbers the ID entries across all terms of one category and restarts at 0 for the
			// next category; two terms hitting 3 and 2 objects produce IDS/item0 through
			// IDS/item4.
			int termCount = 0;
			for( String term : termArray )
			{
				// Reset for each term so that, after the scan, a non-null id means this term hit
				// at least one object.
				id = null;
				for( IdentifiedObject object : oboService.getLinkDatabase( ).getObjects( ) )
				{
					// String.matches must match the whole name, so wrapping the term in ".*(" and
					// ").*" turns the test into a substring search. The parentheses keep the
					// term's alternatives grouped between the wildcards.
					if( ( object.getName( ) ).matches( ".*(" + term + ").*" ) )
					{
						id = object.getID( );
						
						// An object hit by several terms of the same category is printed once per
						// term, each time under a new item number.
						System.out.println( rootPrefix + "CATEGORIES/item" + i + "/IDS/item" + termCount + "/STRING_VALUE=" + id );
						termCount++;
					}
				}
				// A term whose regex hit no object name counts as a miss.
				if( id == null )
				{
					misses++;
				}
				else
				{
					matches++;
				}
			}
			
			// Categories at an index past the palette's length are coloured black instead; the
			// NAME line is the same in both branches.
			if( i < Palette.TWELVE_STEP_QUALITATIVE_A.length )
			{
				System.out.println( rootPrefix + "CATEGORIES/item" + i + "/COLOR=" + ColorPreferencesAdapter.colorToString( Palette.TWELVE_STEP_QUALITATIVE_A[i] ) );
				System.out.println( rootPrefix + "CATEGORIES/item" + i + "/NAME=" +  category[i] );
			}
			
			else
			{
				System.out.println( rootPrefix + "CATEGORIES/item" + i + "/COLOR=" + ColorPreferencesAdapter.colorToString( Color.black ) );
				System.out.println( rootPrefix + "CATEGORIES/item" + i + "/NAME=" +  category[i] );
			}

			
		}
		
		// The scheme-level NAME and URL keys are written after all categories. The colon in the
		// URL is escaped with a backslash, as properties-file syntax requires.
		System.out.println( rootPrefix + "NAME=GO Function" );

		System.out.println( rootPrefix + "URL=http\\://purl.obolibrary.org/obo/go.obo" );
		
		// A plain summary line that is not in key=value form, so it has to be dropped if the
		// output is used as a preference file.
		System.out.println( "Matches " + matches + " misses " + misses );
		
	}

}
