import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;
import java.io.DataInputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends FullCanvas implements Runnable {

	private final static int LOAD_GAME = 3;
	private final static int LOAD_SOUNDS = 5;
	private final static int INITIALIZE_COLORS = 11;
	private final static int LOAD_LANGUAGE_RESOURCES = 21;
	private final static int LOAD_MAIN_FRAME = 23;
	private final static int LOAD_ICONS1 = 27;
	private final static int LOAD_ICONS2 = 29;
	private final static int LOAD_EFFECTS = 31;
	private final static int RELEASE_16BIT_IMAGE = 33;
	private final static int INITIALIZE_BUFFERS = 35;
	private final static int LOAD_MAIN_IMAGE = 39;
	private final static int CACHE_MAIN_IMAGE = 41;
	private final static int CACHE_CHECK_IMAGE = 43;
	private final static int LOAD_FULL_TEXT_CACHE = 47;
	private final static int LOAD_MAIN_MENU_CACHE = 53;
	private final static int LOAD_ARCHIVE = 55;
	private final static int ENCODE_BMP = 59;

	public static int selectedIndex;

	public static boolean	active					= true;

	public static long	frameTime					= 0L;

	public static int	loadMode					= 1;

	public static int	gameState				= 0;

	public static String[]	texts;

	static int[]	flagCache;

	static int[][]	blockPalettes;

	public static int mapWidth2 = 5 * 16;

	public static int mapHeight2 = 10 * 16;

	public static int[] pixelBuffer = new int[mapWidth2 * mapHeight2];

	public static int[][] blockCache = new int[(mapWidth2 >> 4) * (mapHeight2 >> 4)][256];

	public static int bankBWidth = 8 * 16;

	public static int bankBHeight = 7 * 16;

	public static int[] bufferPixels = new int[bankBWidth * bankBHeight];

	public static int[][] altTileCache = new int[(bankBWidth >> 4) * (bankBHeight >> 4)][256];

	public static String	cachePath					= "/cc.b";

	public static int	bankIndex					= 0;

	public static String	musicPath					= "/ms.b";

	public static int	frameCounter;

	public static int	fadeLevel					= 101;

	private static Image titleImage; // png

	private static Image backgroundImage;// png

	private static Image sheetImage;

	private static Image toBarImage;

	private static Image frameImageD; // png

	private static Image frameImageA; // png

	private static Image backgroundImage2; // png

	private static Image[] digitImages = new Image[3]; // png

	private static Image cursorImage; // png 

	private static int[] menuPixels; // bbm

	private static int menuWidth;

	private static int menuHeight;

	private static int[] colorBuffer; // bbm

	private static int cursorX;

	private static int cursorY;

	private static Image backgroundImage3; // png

	private static Image[] iconImages = new Image[8]; // png

	static Graphics barGraphics;

	private static boolean initialized = false;

	private static boolean firstRun;

	public static int scrollPos;

	public static int savedScrollA;

	public static int savedScrollB;

	private static final Font font;

	public static int viewY;

	public static int maxScrollX;

	public static int maxScrollY;

	public static int offsetX;

	public static int offsetY;

	public static int stepCount;

	public static int rowCount;

	public static int currentTurn;

	public static int currentTurnCount;

	public static int cellW;

	public static int cellH;

	public static byte[] mapData;

	public static int sheetACols;

	public static int largeBlocksPerRow;

	// Loads the resources that belong to the current (odd) loading state
	private static void loadResources()
	{
        try
        {
            // Progress is logged only for odd states.
            if ((gameState & 1) != 0) logMemory(gameState + " begin: ");
			switch (gameState)
			{
			        case 1:
			        	initLoading();
			        	break;

			        case LOAD_GAME:  // 3 
			        	  loadGameData();									
				          break;

			        case LOAD_SOUNDS:  // 5
                          loadSounds();                                             
						  break;

			        case 7:
						persistGame(false);
						resetTournament();
				        break;

			        case INITIALIZE_COLORS:  //  11
					          titleImage = Image.createImage(texts[15]);           								                		       
					          break;

			        case 13:
			        	prepareResources();
			        	break;

			        case 17:
			        	// Shared by the loadImage calls of states 19 and 31. State 33 drops it
			        	// again.
			        	flagCache = new int[11000];
			        	blockPalettes = new int[2][256];
			        	break;

			        case 19:
			        	sheetImage = loadImage(texts[4], 0, true);
			        	break;

			        case LOAD_LANGUAGE_RESOURCES: // 21
						Image.createImage(texts[14]);
						backgroundImage3 = Image.createImage(texts[16]);
						break;

                    case LOAD_MAIN_FRAME: // 23  
						frameImageD = Image.createImage(texts[10]);
			          break; 

			        case 25:
			        	frameImageA = Image.createImage(texts[11]);
			        	backgroundImage2 = Image.createImage(texts[12]);
			        	break;

			        case LOAD_ICONS1: // 27
						cursorImage = Image.createImage(texts[13]);
						break; 

			        case LOAD_ICONS2: // 29
						digitImages[0] = Image.createImage(texts[6]);
						break;

			        case LOAD_EFFECTS: // 31
			           digitImages[1] = Image.createImage(texts[7]);
			           loadImage(texts[8], 0, true); 
			           blockPalettes=null;
				        break;

			        case RELEASE_16BIT_IMAGE: // 33
			        	flagCache = null;
				        break;

			        case INITIALIZE_BUFFERS:  //  35
					          initBuffers();					                
					     break;		        

			        case LOAD_MAIN_IMAGE:  // 39 				                                                
				                loadImageIntoBuffer("/b.b", 0, bufferPixels, false);                               
                                // Slices the 128x112 bank into 8x7 = 56 tiles of 16x16. Tile (i,
                                // j), row y starts at pixel (j*16 + y)*128 + i*16 and lands at
                                // y*16 in altTileCache[j*8 + i].
                                for (int j = 0; j < (bankBHeight >> 4); j ++)
           				                for (int i = 0; i < (bankBWidth >> 4); i ++)
                      					        for (int y  = 0; y < (16); y ++)
                  							        System.arraycopy(bufferPixels, i*16 + (j*16)* bankBWidth + y*bankBWidth, altTileCache[j *(bankBWidth >>4 ) + i], y*16, 16);                                          

                                largeBlocksPerRow = bankBWidth >> 4;	                                                                          			                	
				                break;

			        case CACHE_MAIN_IMAGE:  // 41 									                
                        loadImageIntoBuffer("/a.b", 0, pixelBuffer, false);
                        // Same slicing for the 80x160 sheet: 5x10 = 50 tiles in blockCache.
                        for (int j = 0; j < (mapHeight2 >> 4); j ++)
                       				for (int i = 0; i < (mapWidth2 >> 4); i ++)
                       					for (int y  = 0; y < (16); y ++)
                      							System.arraycopy(pixelBuffer, i*16 + (j*16)* mapWidth2 + y*mapWidth2, blockCache[j *(mapWidth2 >>4 ) + i], y*16, 16);	

                        sheetACols = mapWidth2 >> 4;
				      break;	

			        case CACHE_CHECK_IMAGE:  // 43 
						// 6400 ints, enough for the two copies made in state 47 (270 and 5120
						// pixels).
						flagCache = new int[80 * 80];
                        break;

			        case LOAD_FULL_TEXT_CACHE:  // 47 
			        	  // Each loadImage call overwrites flagCache. The menu pixels must be
			        	  // copied out before the next image is decoded.
			        	  loadImage(texts[17], 0, false);

			        	  menuWidth = 30;
			        	  menuHeight = 9;
			        	  menuPixels = new int[menuWidth * menuHeight];
			        	  System.arraycopy(flagCache, 0, menuPixels, 0, menuWidth * menuHeight);

				          loadImage(texts[5], 0, false);

				          cursorX = 16;
				          cursorY = 20*16;

				          colorBuffer = new int[cursorX * cursorY];
				          System.arraycopy(flagCache, 0, colorBuffer, 0, cursorX * cursorY);

				          flagCache = null;
				          break;

			        case LOAD_MAIN_MENU_CACHE: // 53
					    iconImages[0] = Image.createImage(texts[18]);
					    iconImages[1] = Image.createImage(texts[19]);
					    iconImages[2] = Image.createImage(texts[20]);
					    iconImages[3] = Image.createImage(texts[21]);						                		         
                        break;

			        case LOAD_ARCHIVE: // 55					                		                 
					    iconImages[4] = Image.createImage(texts[22]);
					    iconImages[5] = Image.createImage(texts[23]);
					    iconImages[6] = Image.createImage(texts[24]);
					    iconImages[7] = Image.createImage(texts[25]);						                		         
			        break;

			        case ENCODE_BMP: // 59
			        	toBarImage = Image.createImage(64, 19);
			        	barGraphics = toBarImage.getGraphics();
			        	barGraphics.setClip(0, 0, 64, 19);
			        	// Grey fill with a white border.
			        	barGraphics.setColor(10066329);
			        	barGraphics.fillRect(0, 0, 64, 19);
			        	barGraphics.setColor(16777215);
			        	// drawRect covers width+1 by height+1 pixels, so 63x18 outlines the whole
			        	// 64x19 bar.
			        	barGraphics.drawRect(0, 0, 63, 18);
			        	drawLoadingBar();
			        	// Last load step; it hands control back to state 5.
			        	setState(5);
				    break; 
			}
		    if ((gameState & 1) != 0) logMemory(gameState + " end: ");            
		    return;
		} catch (Exception err) { err.printStackTrace();}
	} 

	private static void checkLoadState()
	{
        try
        {
            if ((gameState & 1) != 0) logMemory(gameState + " begin: ");
			switch (gameState)
			{
			        case LOAD_ICONS1: // 27
			        	if(firstRun)
			        	     {
								setState( 14 );
								// Dropped before the collection so its memory can be reclaimed.
								backgroundImage = null;
								System.gc();
						     }
								else 
								{
									setState( 2 );
									setNextState( fadeLevel );
								}
			           break; 
			}
		    if ((gameState & 1) != 0) logMemory(gameState + " end: ");            
		    return;
		} catch (Exception err) { err.printStackTrace();} 
	} 

	private static void completeLoadStep()
	{
		try
		{
          if ((gameState & 1) != 0) logMemory(gameState + " begin: ");
		  switch (gameState)
		  	{
		  		case 1: 
		  			pauseGame();
					initMenu();
		  			// Uses menuPixels, which are filled only in load state 47.
		  			encodeBitmap(menuPixels, menuWidth, menuHeight);
		  			break;

		  		case LOAD_ICONS2: // 29
                        savedScrollA = Scroller.scrollA.position;       
                        savedScrollB = Scroller.scrollB.position;

                        Scroller.scrollA.setPosition(savedScrollA);
                        Scroller.scrollB.setPosition(savedScrollB);

					setState(3);
					break;
		  	 }

          if ((gameState & 1) != 0) logMemory(gameState + " end: ");
	       return;
		} catch(Exception err) { err.printStackTrace(); }
	}

	public static final Image loadImage(String file, int paletteIndex, boolean create) throws Exception
	{
		// The loaded image's decoded pixels go into flagCache. It must already exist and be large
		// enough, as states 17 and 43 arrange. A run may pass width*height, because the bound is
		// checked only between runs, so the buffer needs that slack too.
		DataInputStream in = new DataInputStream(file.getClass().getResourceAsStream(file));
		in.skipBytes(4);

		final int width = in.readUnsignedShort();
        final int height = in.readUnsignedShort();

		in.skipBytes(1);
		final int bppw = in.readUnsignedByte();
        // With bppw = 4 the mask is 0x0F. A byte 0x3A then picks palette entry 0x0A and repeats it
        // (0x3A >> 4) + 1 = 4 times.
        final int bitMask = 0xFF >> (8-bppw);
		in.readInt();
		final int paletteCount = in.readUnsignedByte();
		final int paletteSize = in.readUnsignedByte();

		// in load mode 5 the palette arrays already in blockPalettes are refilled and kept
        if (loadMode != 5)
			blockPalettes = new int[paletteCount][];
		for (int i = 0; i < paletteCount; i ++)
		{
            if (loadMode != 5)
                    blockPalettes[i] = new int[paletteSize];
			for (int j = 0; j < paletteSize; j ++) {
				int alpha = in.readInt();
				// Any palette entry whose alpha byte is zero becomes 0, whatever its RGB. Fully
				// transparent pixels therefore compare equal.
				if ((alpha & 0xFF000000) ==0) alpha=0;
                blockPalettes[i][j] = alpha;
			}
		}

		int pos;
		int key;
		int color;
		int imageSize = width * height;

		// run-length data: low bits pick the colour, high bits hold the run length minus one
		for (pos = 0; pos < imageSize; )
		{
			key = (in.readUnsignedByte() & 0xFF);				
			color = blockPalettes[paletteIndex][key & bitMask];
			key = (key >> bppw) + 1;
			while (key > 0)
			{
				flagCache[pos ++] = color;
				key --;
			} // while

		} // while

		// Outside load mode 5 the palettes exist only for this one decode.
		if (loadMode != 5)
			blockPalettes = null;

		if (create)
		{
			final Image tempImage = Image.createImage(width, height);
			final DirectGraphics dgst = DirectUtils.getDirectGraphics(tempImage.getGraphics());

	        // Transparency is on, so the zero-alpha entries stay see-through in the created image.
	        dgst.drawPixels(flagCache, true, 0, width, 0, 0, width, height, 0, DirectGraphics.TYPE_INT_8888_ARGB);
	        return tempImage;
		}	

		return null;
	}

	public static final Image loadImageIntoBuffer(String file, int paletteIndex, int[] destBuffer, boolean create) throws Exception
	{
		// Same format as loadImage. The palettes stay local, so blockPalettes and loadMode are
		// neither used nor changed here.
		DataInputStream in = new DataInputStream(file.getClass().getResourceAsStream(file));
		in.skipBytes(4);

		final int width    = in.readUnsignedShort();
        final int height   = in.readUnsignedShort();

		in.skipBytes(1);
		final int bppw     = in.readUnsignedByte();
        final int bitMask  = 0xFF >> (8-bppw);
		in.readInt();

		final int paletteCount = in.readUnsignedByte();
		final int paletteSize  = in.readUnsignedByte();

		int[][] localPalettes = new int[paletteCount][];
		for (int i = 0; i < paletteCount; i ++)
		{
            localPalettes[i] = new int[paletteSize];
			for (int j = 0; j < paletteSize; j ++) {
				int alpha = in.readInt();
				if ((alpha & 0xFF000000) ==0) alpha=0;
                        localPalettes[i][j] = alpha;
			}
		}

		int pos;
		int key;
		int color;
		int imageSize = width * height;

		for (pos = 0; pos < imageSize; )
		{
			key = (in.readUnsignedByte() & 0xFF);				
			color = localPalettes[paletteIndex][key & bitMask];
			key = (key >> bppw) + 1;
			while (key > 0)
			{
				destBuffer[pos ++] = color;
				key --;
			} // while

		} // while

		if (create)
		{
			final Image tempImage = Image.createImage(width, height);
			final DirectGraphics dgst = DirectUtils.getDirectGraphics(tempImage.getGraphics());

	        dgst.drawPixels(destBuffer, true, 0, width, 0, 0, width, height, 0, DirectGraphics.TYPE_INT_8888_ARGB);
	        return tempImage;
		}	

		return null;
	}

		public static final void loadGameData()
		{		
			try
			{
				DataInputStream input = new DataInputStream(cachePath.getClass().getResourceAsStream(cachePath));			
				// The file begins with a u16 count of 4-byte table entries, which are skipped. Any
				// exception leaves texts and the map half-filled with no report.
				int offset = readU16(input) * 4;
				input.skipBytes(offset);

				readStrings(input);
				readMapData(input);
				// Must run before readObjects, which links each Entity through Entity.count.
				readEntities(input);
				readObjects(input);

				input.close();
			}
			catch(Exception e)
			{
			}
		}

		public static final void loadStringBank(int offset)
		{							
			try
			{
				bankIndex = offset;

				DataInputStream input = new DataInputStream(musicPath.getClass().getResourceAsStream(musicPath));			
				// The file starts with a table of 4-byte absolute offsets. After reading entry
				// bankIndex, (bankIndex + 1)*4 bytes are consumed. For bankIndex 2 the stream is
				// at 12, so it skips offset - 12.
				input.skipBytes((bankIndex << 2));
				input.skipBytes(input.readInt() - (((bankIndex + 1) << 2)));

				// Replaces texts[52..162], 111 strings, so texts must hold at least 163 entries.
				for(int i = 52; i < 163; i ++)
					texts[i] = input.readUTF();				

				loadLabels();
			}
			catch(Exception e)
			{
			}
		}

	     public static final void readStrings(DataInputStream input) throws Exception
	      {
	        int count = readU16(input);

	        // Skips the count*4-byte offset table; the strings follow in order.
	        input.skipBytes(count*4);

	        texts = new String[count];

	        for(int i = 0; i < count; i ++)
	          texts[i] = input.readUTF();
	      }

		public static final void readMapData(DataInputStream input) throws Exception
		{
			int count = readU16(input);
			byte[] mapInfo = new byte[count * 4];
			readBytes(input, mapInfo, 0, count * 4);

			readU16(input);
			readU16(input);
			currentTurn = readU16(input);
			currentTurnCount = readU16(input);
			cellW  = readU16(input);
			cellH = readU16(input);

			// The stored length includes the six u16 fields just read (12 bytes), which are not
			// map data.
			mapData = new byte[readInt(mapInfo, 0) - 12];
			readBytes(input, mapData, 0, mapData.length);

			// A map 20 cells wide gives 20*16 - 176 - 1 = 143.
			maxScrollX = (currentTurn << 4) - 176 - 1;
			maxScrollY = (currentTurnCount<< 4) - 208 - 1;
		}

		public static final void readEntities(DataInputStream input) throws Exception
		{
			input.skipBytes(readU16(input) * 4);
			Entity.load(input);																			
		}

		public static final void readObjects(DataInputStream input) throws Exception
		{
			int count = readU16(input);
			ObjectDef.all = new ObjectDef[count];

			for(int i = 0; i < count; i++)
			{
				// Two bytes before each record are skipped; the id is the record's position.
				input.skipBytes(2);
				ObjectDef.all[i] = new ObjectDef();
				ObjectDef.all[i].id = i;
				ObjectDef.all[i].read(input);
			}

			for(int i = 0; i < Entity.count; i ++)
				Entity.list[i].objectDef = ObjectDef.all[Entity.list[i].objectIndex];
		}

		static final int readU16(DataInputStream in) throws Exception
		{
			int a = 0;
			// Big-endian, unsigned: 0..65535.
			a = (in.readByte() & 0xFF) << 8;
			a |= (in.readByte() & 0xFF);
			return a;
		}

		static final short readS16(DataInputStream in) throws Exception
		{
			int a = 0;
			// The high byte keeps its sign, so bytes FF FE give -2.
			a = (in.readByte()) << 8;
			a |= (in.readByte() & 0xFF);
			return (short)a;
		}

		static final int readBytes(DataInputStream input, byte[] array, int offset, int count) throws Exception
		{
			int run;
			// Returns -1 for a missing array, a range past its end or a failed read. Bytes read
			// before a failure stay in the array.
			if (array == null) return -1;
			if (offset+count > array.length) return -1;

			try
			{
				for (run = 0; run < count; run++)
					array[offset+run] = (byte)input.readByte();
			}
			catch (Exception e)
			{
				return -1;
			}
			return run;
		}
}
