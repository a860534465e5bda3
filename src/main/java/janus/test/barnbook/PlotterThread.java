/*
 * Runs as a worker thread that takes material jobs from a shared queue and turns each into PNG
 * plots comparing evaluated (ENDF) data with matching experimental (EXFOR) data. For each job it
 * searches EXFOR using the job's ENDF references, then loads the plottable nodes under both
 * reference sets and keeps only EXFOR parts that meet the filter. It builds scales and painted
 * layers, then draws and encodes the image. The image is written either once per EXFOR part or
 * once for the whole material. Progress, problems and results go to the listener, and one read
 * connection serves every search and node lookup.
 */
package janus.test.barnbook;

import janus.connection.JanisConnectionException;
import janus.connection.JanisReadConnection;
import janus.data.DataId;
import janus.database.DataSetId;
import janus.database.MaterialId;
import janus.database.exfor.EXFOR_SearchParameters;
import janus.database.exfor.EXFOR_SearchResult;
import janus.database.exfor.EXFOR_SearchResults;
import janus.database.search.SearchException;
import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsHashSet;
import janus.db.AbsoluteRefsSet;
import janus.db.JanisNode;
import janus.format.exfor.data.EXFOR_DataId;
import janus.format.exfor.data.EXFOR_DataPart;
import janus.format.exfor.data.EXFOR_DataVariables;
import janus.format.exfor.data.reaction.EXFOR_Reaction;
import janus.format.exfor.data.reaction.EXFOR_ReactionImpl;
import janus.format.tools.ConsumerProducerQueue;
import janus.gui.viewer.plot.PlotterPainter2;
import janus.gui.viewer.plot.PlotterScales;
import janus.gui.viewer.plot.PlotterStringsManager;
import janus.gui.viewer.plot.settings.PlotterSettings;
import janus.math.units.ValueRange;
import janus.view.plot.PlotMark;
import janus.view.plot.PlotProducer;
import janus.view.plot.PlotProperty;
import janus.view.plot.PlotType;
import janus.view.plot.PlottingDataParameters;
import janus.view.plot.PlottingException;
import janus.view.plot.PlottingPlotterParameters;
import janus.view.plot.PonctualPlotProperty;
import janus.view.plot.ScaleType;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.freehep.graphicsio.png.PNGEncoder;

public class PlotterThread extends Thread {
	
	/**
	 * Shared with the producer side; every item pulled from it is expected to be a
	 * BarnBookMainThread.QueueItem.
	 */
	private ConsumerProducerQueue queue;
	
	/**
	 * Serves both the EXFOR search and the node lookups in loadData.
	 */
	private JanisReadConnection connection;
	
	/**
	 * Receives progress messages plus a success or exception report for each processed item.
	 */
	private BarnBookMainThread.Listener output;
	
	public PlotterThread(
			String threadName,
			JanisReadConnection connection, 
			ConsumerProducerQueue queue,
			BarnBookMainThread.Listener output) {
		super(threadName);
		this.connection = connection;
		this.queue = queue;
		this.output = output;
	}
	
	/**
	 * Keeps pulling until the queue is closed; a null pull just loops again, so no item is
	 * processed for it.
	 */
	@Override
	public void run() {
		
		while (queue.isOpen()) {
			BarnBookMainThread.QueueItem qi = (BarnBookMainThread.QueueItem) queue.pull();
			if( qi == null ) continue;
			
			BarnBookOptions options = qi.getOptions();
			MaterialId materialId = qi.getMaterialId();
			AbsoluteRefsSet endfRefsSet = qi.getEndfRefsSet();
			
			System.out.println(qi.getMaterialId());
			
			// Any Throwable from plot, including the IllegalArgumentException for an empty ENDF
			// set, is reported under this thread's name instead of ending the loop.
			try {
				plot(options, materialId, endfRefsSet);
			} catch(Throwable t) {
				output.checkerException(getName(), t);			
			}
			
			output.checkerSuccess();
			
		}
		
	} 
	
	
	/**
	 * Builds the EXFOR query from the ENDF references, so the experimental data found depends
	 * entirely on what initializeWith derives from them.
	 */
	private AbsoluteRefsSet searchEXFOR(AbsoluteRefsSet endfRefsSet) {
		EXFOR_SearchParameters exforSearchParameters = new EXFOR_SearchParameters();
		exforSearchParameters.initializeWith(endfRefsSet);
		output.message("Search EXFOR : "+exforSearchParameters.toString());
		
		AbsoluteRefsSet result = new AbsoluteRefsHashSet();
		EXFOR_SearchResults searchResults = null;
		try  {
			searchResults = (EXFOR_SearchResults) connection.search(exforSearchParameters);
			while( searchResults.hasNext() ) {
				EXFOR_SearchResult sr = (EXFOR_SearchResult) searchResults.next();
				// Each hit carries relative references; wrapping them and stamping this
				// connection's id makes them usable with getJanisNode later, and the contains
				// check keeps duplicates out.
				AbsoluteRefs r = new AbsoluteRefs(sr.getRelativesRefs());
				r.setConnectionId(connection.getConnectionId());
				if( ! result.contains(r) ) {
					result.add(r);
					System.out.println("-> "+sr.getRelativesRefs().toShortString());
				}
			}
		} catch (JanisConnectionException e) {
			// Connection or search failures are only printed, so the caller may get a partial or
			// empty set and will then report "no EXFOR to plot".
			e.printStackTrace();
		} catch (SearchException e) {
			e.printStackTrace();
		} finally {
			
			// The result cursor is closed even when iteration fails part way.
			if( searchResults != null ) {
				try {
					searchResults.close();
				} catch (SearchException e) {
					e.printStackTrace();
				}
			}
			
		}
		return result;
	}
	
	
	/**
	 * Returns a map from node reference to node, holding every PlotProducer found in the subtree
	 * of each given reference whose required plot type is compatible with the requested one.
	 */
	private Map loadData(BarnBookOptions options, AbsoluteRefsSet absRefsSet) {
		
		Map result = new HashMap();
		
		AbsoluteRefsSet.AbsoluteRefsIterator it = absRefsSet.iteratorAbsoluteRefs();
		while( it.hasNext() ) {
			AbsoluteRefs nodeRefs = (AbsoluteRefs) it.next();
			try {
				AbsoluteRefsSet children;
				children = connection.getChildrenTree(nodeRefs);
				// The parent itself is added so a reference that is already a leaf producer is
				// still examined.
				children.add(nodeRefs);
				
				int nbPlotProducer = 0;
				int nbCompatiblePlotProducer = 0;
				AbsoluteRefsSet.AbsoluteRefsIterator it2 = children.iteratorAbsoluteRefs();
				while( it2.hasNext() ) {
					AbsoluteRefs r = (AbsoluteRefs) it2.next();
					JanisNode node = connection.getJanisNode(r);
					if( ! (node instanceof PlotProducer) ) continue;
					PlotProducer pp = (PlotProducer) node;
					nbPlotProducer++;
					PlotType plotType = pp.getPlotTypeNeeded();
					if( plotType.isCompatible(options.getPlotType()) ) {
						result.put(r, node);						
						nbCompatiblePlotProducer++;
					}				
				}
				// The two counters tell apart "nothing plottable here" from "plottable, but not as
				// this plot type", and each case gets its own message.
				if( nbPlotProducer <= 0 ) {
					output.message("Not PlotProducer : "+nodeRefs.toShortString());
				}
				else if( nbCompatiblePlotProducer <= 0) { 
					output.message("No compatible PlotType : "+nodeRefs.toShortString());
				}				
				
			} catch (JanisConnectionException e) {
				e.printStackTrace();
			} catch (PlottingException e) {
				e.printStackTrace();
			}

		}
			
		return result;
	}
	
	/**
	 * Builds the frame parameters from the options and from scales computed over the given data
	 * map only; in single-EXFOR mode the caller passes just that one EXFOR part, otherwise only
	 * the ENDF data.
	 */
	private PlottingPlotterParameters buildPlotterParams(
			BarnBookOptions options, 
			Map endfDataMap) throws PlottingException {
		
		PlottingPlotterParameters result = new PlottingPlotterParameters();
	
		/*-- pixels --*/
		result.setPixelsWidth(options.getImageWidth());
		result.setPixelsHeight(options.getImageHeight());
		
		/*-- x Variable --*/
		result.setXVariable(options.getXVariable());
		
		/*-- Scales --*/
		
		PlotterScales plotterScales = new PlotterScales();
		
		// mode 2: value set manually
		if( ! options.isXRangeAuto() ) {
			// Each manual setting is applied before computeScales, so the computed scales start
			// from the fixed value instead of deriving it.
			plotterScales.setXRange(options.getXRange());
			plotterScales.setXRangeMode(2);
		}
		if( options.getXScaleType() != null ) {
			plotterScales.setXScaleType(options.getXScaleType());
			plotterScales.setXScaleTypeMode(2);			
		}
		if( ! options.isYRangeAuto() ) {
			plotterScales.setYRange(options.getYRange());
			plotterScales.setYRangeMode(2);			
		}
		if( options.getYScaleType() != null ) {
			plotterScales.setYScaleType(options.getYScaleType());
			plotterScales.setYScaleTypeMode(2);			
		}
		
		// One layer per producer, all using the default plot property and data parameters built
		// from the plot type's x variables.
		List layers = new ArrayList();
		Iterator it = endfDataMap.entrySet().iterator();
		while( it.hasNext() ) {
			Map.Entry entry = (Map.Entry) it.next();
			AbsoluteRefs endfRefs = (AbsoluteRefs) entry.getKey();
			PlotProducer pp = (PlotProducer) entry.getValue();
			layers.add(
					new PlotterScales.Layer(
						pp, 
						buildPlottingDataParameters(options.getPlotType(), pp),
						pp.getDefaultPlotProperty()
					)
				);
		}
		plotterScales.computeScales(layers, result);
		
		ScaleType xScaleType = plotterScales.getXScaleType();
		ScaleType yScaleType = plotterScales.getYScaleType();
		if( xScaleType.equals(ScaleType.LOG_SCALE) ) {
			
		}
		if( yScaleType.equals(ScaleType.LOG_SCALE) ) {
			
		}
		
		result.setXScaleType( xScaleType );
		result.setYScaleType( yScaleType );
		
		ValueRange xRangeAutomatic = plotterScales.getXRange();
		// In automatic mode an explicit options range still limits the result through intersection
		// with the computed range; in manual mode the options range is used as given.
		if( options.isXRangeAuto() ) {
			if( options.getXRange() != null ) {
				result.setXRange( xRangeAutomatic.intersection(options.getXRange()) );
			}
			else {
				result.setXRange( xRangeAutomatic );
			}
		}
		else {
			result.setXRange( options.getXRange() );
		}
		ValueRange yRangeAutomatic = plotterScales.getYRange();
		if( options.isYRangeAuto() ) {
			if( options.getYRange() != null ) {
				result.setYRange( yRangeAutomatic.intersection( options.getYRange() ) );
			}
			else {
				result.setYRange( yRangeAutomatic );
			}
		}
		else {
			result.setYRange( options.getYRange() );
		}
		
		return result;
	}
	
	/**
	 * Data parameters depend only on the plot type's x variables, so every producer for a given
	 * plot type gets equivalent parameters.
	 */
	private PlottingDataParameters buildPlottingDataParameters(
			PlotType plotType, PlotProducer plotProducer) {
		PlottingDataParameters result; 		
		result = new PlottingDataParameters(plotType.getXVariables());
		return result;
	}
	
	
	
	/**
	 * EXFOR entries are added first and ENDF entries after, each as one painted data item with a
	 * single layer, so list order follows that grouping and each map's own iteration order.
	 */
	private List buildPaintedPlotDataList(BarnBookOptions options, 
			PlottingPlotterParameters renderingParameters,
			PlotterStringsManager stringsManager,
			Map endfDataMap, 
			Map exforDataMap) throws PlottingException {
		
		List paintedPlotDataList = new ArrayList();
		
		PlotMark.PlotMarkShape[] shapes = PlotMark.getAvailablesShapes();
		
		/* EXFOR */
		int iShape = 0;
		Iterator it = exforDataMap.entrySet().iterator();
		while( it.hasNext() ) {
			Map.Entry entry = (Map.Entry) it.next();
			AbsoluteRefs dataRefs = (AbsoluteRefs) entry.getKey();
			PlotProducer pp = (PlotProducer) entry.getValue();
			
			PlotterPainter2.PaintedPlotData ppd = new PlotterPainter2.PaintedPlotData();
			// With more than twenty EXFOR sets the legend text is left empty for each of them.
			if( exforDataMap.size() > 20 ) {
				ppd.setLegendeString("");
			}
			else {
				
				DataId[] dataIds = dataRefs.getDataIds();
				StringBuffer sb = new StringBuffer();
				// Short strings of all EXFOR data ids are joined with no separator; if there are
				// none, the references' single data id is used.
				for( int i=0; i<dataIds.length; i++ ) {
					if( dataIds[i] instanceof EXFOR_DataId ) {
						sb.append(((EXFOR_DataId)dataIds[i]).toShortString());
					}
				}
				if( sb.length() > 0 ) {
					ppd.setLegendeString(sb.toString());
				}
				else {
					ppd.setLegendeString(dataRefs.getDataId().toShortString());	
				}				
			}
			
			PlotterPainter2.PaintedPlotDataLayer ppdl = new PlotterPainter2.PaintedPlotDataLayer();
			ppdl.setLegendeString("");
			PonctualPlotProperty plotProperty = (PonctualPlotProperty) pp.getDefaultPlotProperty();
			// With several EXFOR sets, marks cycle through the available shapes by index, so with
			// five shapes the seventh set (index 6) reuses shape 1. Each colour channel is 64 plus
			// a random int from 0 to 127, giving 64 to 191. A single set is drawn as a black
			// diagonal cross.
			if( exforDataMap.size() > 1 ) {
				plotProperty.setPlotMark(new PlotMark(shapes[iShape%shapes.length], 3));
				plotProperty.setColor(new Color(64+(int)(Math.random()*128), 64+(int)(Math.random()*128), 64+(int)(Math.random()*128)));
			}
			else {
				plotProperty.setPlotMark(new PlotMark(PlotMark.CrossDiag.INSTANCE, 3));
				plotProperty.setColor(Color.black);				
			}
			// Error bars are switched off for experimental points whatever the producer's default
			// was.
			plotProperty.setShowXErrors(false);
			plotProperty.setShowYErrors(false);
			ppdl.setPlotProperty(plotProperty);
			
			ppdl.setPlotProducer(pp);
			ppdl.setPlotterParameters(renderingParameters);
			ppdl.setDataParameters(buildPlottingDataParameters(options.getPlotType(), pp));
			ppd.addLayer(ppdl);
			
			paintedPlotDataList.add(ppd);
			iShape++;
		}
		
		/* ENDF */
		it = endfDataMap.entrySet().iterator();
		while( it.hasNext() ) {
			Map.Entry entry = (Map.Entry) it.next();
			AbsoluteRefs dataRefs = (AbsoluteRefs) entry.getKey();
			PlotProducer pp = (PlotProducer) entry.getValue();
			DataSetId datasetId = dataRefs.getDatasetId();
			PlotterPainter2.PaintedPlotData ppd = new PlotterPainter2.PaintedPlotData();
			ppd.setLegendeString(datasetId.toShortString());	
			
			PlotterPainter2.PaintedPlotDataLayer ppdl = new PlotterPainter2.PaintedPlotDataLayer();
			ppdl.setLegendeString("");
			PlotProperty plotProperty = pp.getDefaultPlotProperty();
			// An ENDF dataset listed in the options colour map gets that colour; the others keep
			// their default property colour.
			if( options.getEndfColorMap().containsKey(datasetId)) {
				plotProperty.setColor((Color) options.getEndfColorMap().get(datasetId));
			}
			ppdl.setPlotProperty(plotProperty);
			ppdl.setPlotProducer(pp);
			ppdl.setPlotterParameters(renderingParameters);
			ppdl.setDataParameters(buildPlottingDataParameters(options.getPlotType(), pp));
			ppd.addLayer(ppdl);
			
			paintedPlotDataList.add(ppd);
		}
				
		return paintedPlotDataList;
	}
	
	/**
	 * Only select EXFOR_DataPart with only one component in Y
	 */
	private Map filterEXFORData(Map exforDataMap) {
		Map result = new HashMap();
		
		Iterator it = exforDataMap.entrySet().iterator();
		while( it.hasNext() ) {
			Map.Entry entry = (Map.Entry) it.next();
			AbsoluteRefs exforRefs = (AbsoluteRefs) entry.getKey();
			PlotProducer pp = (PlotProducer) entry.getValue();
			
			if( pp instanceof EXFOR_DataPart ) {
				EXFOR_DataPart exforDataPart = (EXFOR_DataPart) pp;
				// Only parts whose main heading code starts with "DATA" go on; any producer that
				// is not an EXFOR_DataPart is dropped too.
				if( ! exforDataPart.getEXFOR_DataPartId().getMainHeadingCode().getDataHeadingCode().startsWith("DATA") ) {
					continue;
				}
				
				EXFOR_DataVariables.HeadingsGroup yGroup = exforDataPart.getYHeadingsGroup();
				EXFOR_Reaction reaction = exforDataPart.getParentEXFOR_Data().getDescribedReaction(yGroup);
				if( reaction == null ) { 
					continue;
				}
				// A reaction made of several components is skipped, so only single-component Y
				// data reaches the plot.
				if( reaction.getComponents().size() > 1 ) {
					continue;
				}
				EXFOR_ReactionImpl reactionComponent = (EXFOR_ReactionImpl) reaction.getComponents().get(0);
				
				result.put(exforRefs, pp);
			}
		}
		
		return result;
	}
	
	private void plot(
			BarnBookOptions options,
			MaterialId materialId, 
			AbsoluteRefsSet endfRefsSet) throws PlottingException {
		
		// An empty ENDF set is rejected before any search is made.
		if( endfRefsSet.size() <= 0 ) {
			throw new IllegalArgumentException("Empty endfRefsSet");
		}
		
		
		/**
		 * Search EXFOR
		 */
		AbsoluteRefsSet exforRefsSet = searchEXFOR(endfRefsSet);
		
		/**
		 * Load data 
		 */		
		Map endfDataMap = loadData(options, endfRefsSet);
		Map exforDataMap = loadData(options, exforRefsSet);
		
		// The EXFOR map is filtered after loading, so the emptiness check below sees only the
		// parts that passed filterEXFORData.
		exforDataMap = filterEXFORData(exforDataMap);
		
		/**
		 * Some data to plot ?
		 */	
		if( endfDataMap.isEmpty() ) {
			output.message(materialId.toShortString()+" : no ENDF to plot");
			return;
			
		}
		if( exforDataMap.isEmpty() ) {
			output.message(materialId.toShortString()+" : no EXFOR to plot");
			return;
			
		}
		
		if( options.isDoStatAnalysis() ) {
			statAnalysis(materialId, endfDataMap, exforDataMap);
		}
		
		// Single mode writes one image per EXFOR part, each with all ENDF curves, a title set to
		// that part's references and scales taken from that part alone.
		if( options.isSingleExforPlot() ) {
			Iterator it = exforDataMap.entrySet().iterator();
			while( it.hasNext() ) {
				Map.Entry entry = (Map.Entry) it.next();
				AbsoluteRefs exforRefs = (AbsoluteRefs) entry.getKey();
				PlotProducer pp = (PlotProducer) entry.getValue();
				Map singleExforDataMap = new HashMap();
				singleExforDataMap.put(exforRefs, pp);
				
				Map allDataMap = new HashMap();
				allDataMap.putAll(endfDataMap);
				allDataMap.putAll(singleExforDataMap);
				
				PlottingPlotterParameters plotterParams = buildPlotterParams(
						options,			
						singleExforDataMap
					);		

				// The settings object comes from the options and is changed in place; the manual
				// title must be set before renderAndSave reads the strings.
				PlotterSettings plotterSettings = options.getPlotterSettings();
				plotterSettings.getStrings().getTitle().setAutomatic(false);
				plotterSettings.getStrings().getTitle().setManualText(exforRefs.toShortString());
				
				PlotterStringsManager stringsManager = 
					new PlotterStringsManager(
							options.getXVariable(),
							options.getPlotType().getYDimension()
						);
				
				List paintedPlotDataList = buildPaintedPlotDataList(
						options, 
						plotterParams, 
						stringsManager,
						endfDataMap, 
						singleExforDataMap
					);
				
				// The file name is material, datablock, then every data id, each joined by "_",
				// since the buffer is never empty when the loop runs; material M, datablock B and
				// ids A and C give M_B_A_C.png, using the accession string for EXFOR ids.
				DataId[] dataIds = exforRefs.getDataIds();
				StringBuffer sb = new StringBuffer();
				sb.append(materialId.toShortString());
				sb.append("_");
				sb.append(exforRefs.getDatablockId().toShortString());
				for( int i=0; i<dataIds.length; i++  ) {
					if( sb.length() > 0 ) {
						sb.append("_");
					}				
					if( dataIds[i] instanceof EXFOR_DataId ) {
						sb.append(((EXFOR_DataId)dataIds[i]).getAccSubaccNumberString());
					}
					else {					
						sb.append(dataIds[i].toShortString());
					}
				}
				String fileName = sb.toString()+".png";
				
				renderAndSave(options, plotterParams, plotterSettings, stringsManager,
						paintedPlotDataList, fileName);
				
			}
		}
		else {
			
			// The combined plot takes its scales from the ENDF data only, so EXFOR points outside
			// that range may fall outside the frame.
			PlottingPlotterParameters plotterParams = buildPlotterParams(
					options,			
					endfDataMap
				);			
			
			PlotterSettings plotterSettings = options.getPlotterSettings();
			plotterSettings.getStrings().getTitle().setAutomatic(false);
			// The title is the material's short string, followed by a space and the optional title
			// from the options when one is set.
			plotterSettings.getStrings().getTitle().setManualText(
					materialId.toShortString() + (
							options.getPlotTitle() != null ? " "+options.getPlotTitle() : ""
						)				
			);
			
			PlotterStringsManager stringsManager = 
				new PlotterStringsManager(
						options.getXVariable(),
						options.getPlotType().getYDimension()
					);
			
			List paintedPlotDataList = buildPaintedPlotDataList(
					options, 
					plotterParams, 
					stringsManager,
					endfDataMap, 
					exforDataMap
				);
			
			String fileName = materialId.toShortString()+".png";
			renderAndSave(options, plotterParams, plotterSettings, stringsManager,
					paintedPlotDataList, fileName);
		}

	}

	/**
	 * Draws the painted data onto an RGB image sized from the options, encodes it as PNG and
	 * writes it under the options folder with the given file name.
	 */
	private void renderAndSave(
			BarnBookOptions options,
			PlottingPlotterParameters plotterParams,
			PlotterSettings plotterSettings, 
			PlotterStringsManager stringsManager,			
			List paintedPlotDataList, 
			String fileName) {
		PlotterPainter2 painter = new PlotterPainter2(stringsManager);
		painter.setScheme(plotterSettings.getScheme());
		painter.setStrings(plotterSettings.getStrings());
		painter.setXScaleType(plotterParams.getXScaleType());
		painter.setXRange(plotterParams.getXRange());
		painter.setYScaleType(plotterParams.getYScaleType());
		painter.setYRange(plotterParams.getYRange());
		
		Image image = new BufferedImage(					
				options.getImageWidth(),
				options.getImageHeight(), 
				BufferedImage.TYPE_INT_RGB);
		Graphics2D g2d = (Graphics2D) image.getGraphics();
		
		
		// The whole image is filled with the scheme's page background first, because a new
		// TYPE_INT_RGB image starts black.
		g2d.setColor(plotterSettings.getScheme().getPageBox().getBackground().getFill().getColor());
		g2d.fillRect(0,0, options.getImageWidth(), options.getImageHeight());
		g2d.setClip(0, 0, options.getImageWidth(), options.getImageHeight());
		Rectangle drawingArea = new Rectangle(0,0, options.getImageWidth(), options.getImageHeight());
		painter.draw(g2d,drawingArea,paintedPlotDataList);
		
		
		PNGEncoder png = new PNGEncoder(image);
		// Maximum compression and no alpha channel, matching the opaque RGB image.
		png.setCompressionLevel(9);
		png.setEncodeAlpha(false);
		byte[] pngbytes = png.pngEncode();
		
		if( pngbytes == null ) {
			output.message("null image");
			return;
		}

		File outputFolder = new File(options.getFolderName());
		// mkdirs returns true only when it actually creates folders, so the message appears only
		// the first time, not when the folder already exists.
		boolean folderCreated = outputFolder.mkdirs();
		if( folderCreated ) {
			output.message("Folder "+outputFolder.getAbsolutePath()+" created");
		}
		File outputFile = new File(outputFolder, fileName);
		try {
			OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(outputFile),16384);
			outputStream.write(pngbytes);
			outputStream.close();
			output.message(outputFile.getAbsolutePath()+" saved");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void statAnalysis(MaterialId materialId, Map endfDataMap, Map exforDataMap) {
		Iterator it = exforDataMap.entrySet().iterator();
		while( it.hasNext() ) {
			Map.Entry entry = (Map.Entry) it.next();
			AbsoluteRefs exforRefs = (AbsoluteRefs) entry.getKey();
			PlotProducer pp = (PlotProducer) entry.getValue();
			
		}
	}


}
