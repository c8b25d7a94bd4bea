/*
 * Turns a Bitmap's ARGB pixels into printer byte streams in two layouts. RasterOutHex walks the
 * image row by row between header and line-feed commands, whose placement depends on the mode. In
 * the dot modes it packs eight horizontal dots into each byte; in gradation mode it sends one
 * inverted grey byte per pixel. BitImageOutHex gathers 24 rows at a time and emits each column as
 * three bytes of vertical dots per band. Both read pixels with the bitmap's own width as row
 * stride, and if their loops throw they log the exception and return null.
 */
package npi.sdk.image;

import android.graphics.Bitmap;

import java.util.Arrays;

import npi.sdk.common.NByteBuffer;
import npi.sdk.common.NCommon;
import npi.sdk.common.NLogWriter;

/**
 * Converts a Bitmap into raw printer byte streams: each pixel whose R, G, B average is below
 * NCommon.COLOR_SIZE counts as a black dot.
 */
public class NImageProcess {

	/**
	 * Bitmap画像をバイト配列に変換(RasterOut用).
	 * @param abm Bitmap 画像 
	 * @param aWidth  横幅
	 * @param aHeight 高さ
	 * @param aMode 0=SINGLE, 1=DOUBLE, 2=TRIPLE
	 * @param abLog ログライター
	 * @return バイト配列
	 */
	public static byte[] RasterOutHex(Bitmap abm,int aWidth,int aHeight,byte aMode,NLogWriter abLog) {
        NByteBuffer sb = new NByteBuffer();
        int ldata = 0;
        int lR = 0;
        int lG = 0;
        int lB = 0;
        
        byte[] b1 = new byte[8];
        byte[] b_print = new byte[5];
        byte[] p_write = new byte[3];

        b_print[0] = 0x1b;
        if(aMode == NCommon.IMG_RASTER_GRADATION) { b_print[1] = 0x65; } else { b_print[1] = 0x62; }
        // Bytes per row is aWidth divided by 8, rounded up: aWidth 100 gives 12, and the remainder
        // of 4 bumps it to 13.
        b_print[2] = (byte) (aWidth / 8);
        if ((aWidth % 8) > 0) b_print[2]++; 
        // The height goes low byte first, then high byte: aHeight 300 gives 44 and 1. Line mode
        // sends a header before every row, so each header declares a height of 1.
        if (aMode != NCommon.IMG_RASTER_LINE) {
	        b_print[3] = (byte) (aHeight % 256);
	        b_print[4] = (byte) (aHeight / 256);
        } else {
        	b_print[3] = 1;
        	b_print[4] = 0;
        }
       
        p_write[0] = 0x1b;
        p_write[1] = 0x4a;
        p_write[2] = 0x00;

        // The pixel array uses the bitmap width as its row stride, so aWidth and aHeight must not
        // exceed the bitmap's size; out-of-range reads land in the catch below.
        int w = abm.getWidth();
        int h = abm.getHeight();
        int [] pix = new int [w * h];
        abm.getPixels(pix, 0, w, 0, 0, w, h);        

        try {
            // DOUBLE / TRIPLEの場合は、最初にヘッダコマンド
            if (aMode != NCommon.IMG_RASTER_LINE) sb.addBuffer(b_print);

            for (int y = 0; y < aHeight; y++)                //image height
            {
                // SINGLEの場合は、ラインごとにヘッダコマンド
                if (aMode == NCommon.IMG_RASTER_LINE) sb.addBuffer(b_print);

                for (int x = 0; x < aWidth; x++) {    //image width
                    // Each int is ARGB; alpha is dropped and only the three 8-bit colour channels
                    // are averaged.
                    ldata = pix[x + y * w];
                    lR = (0x00ff0000 & ldata) >> 16;
                    lG = (0x0000ff00 & ldata) >>  8; 
                    lB = (0x000000ff & ldata);

                    if (aMode != NCommon.IMG_RASTER_GRADATION) { //非TRIPLE(SINGLE/DOUBLE)
                        // A dot is black when the channel average is under NCommon.COLOR_SIZE; b1
                        // holds one flag for each bit of the byte being built.
                        if (((lR + lG + lB)/3) < NCommon.COLOR_SIZE) {
                            // 黒
                            b1[x%8] = 1;
                        } else {
                             //白
                            b1[x%8] = 0;
                        }

                        // After the eighth dot the flags are packed most significant bit first, so
                        // b1[0] becomes bit 7: flags 1,0,0,0,0,0,0,1 give 0x81. Clearing b1
                        // afterwards keeps the unused bits of a short final byte at zero.
                        if ((x%8) == 7) {
                            int iData = 0;
                            for (int i = 0; i < 8; i++) {
                                iData |= ((b1[i] << (7-i)));
                            }
                            sb.addBuffer((byte)iData);
                            Arrays.fill(b1, (byte) 0x00);
                        }
                    } else { //TRIPLE用
                        // Gradation sends one byte per pixel, inverted so that dark pixels give
                        // large values: an average of 0 becomes 0xFF and an average of 255 becomes
                        // 0x00.
                        int iData = (lR + lG + lB) / 3;
                        sb.addBuffer((byte)((~(byte)iData)));
                    }
                }

                //データ不足分の「0」をセット
                if (aMode != NCommon.IMG_RASTER_GRADATION) { //非TRIPLE(SINGLE/DOUBLE)
                    // When the width is not divisible by 8, some dots are still in b1 with no byte
                    // emitted; they go out here with the unused low bits at zero. With aWidth 100,
                    // the last four dots fill bits 7 to 4.
                    if ((aWidth % 8) > 0) {
                        int ai = 0;
                        for (int i = 0; i < 8; i++) {
                            ai |= (b1[i] << (7 - i));
                        }
                        sb.addBuffer((byte)ai);
                    }
                } else {    //TRIPLE用 8ドット余るので"0"をセット
                    // Pads each gradation row to a multiple of 8 bytes, matching the rounded-up
                    // width in the header: aWidth 100 adds 4 zero bytes, for 104 in all.
                    if ((aWidth % 8) > 0) {
                        for (int i = (aWidth % 8); i < 8; i++) {
                            sb.addBuffer((byte)0);
                        }
                    }
                }
                
                // SINGLEの場合は、ラインごとに改行コマンド
                if (aMode == NCommon.IMG_RASTER_LINE) sb.addBuffer(p_write);
            }
            // DOUBLE / TRIPLEの場合は、最後に改行コマンド
            if (aMode != NCommon.IMG_RASTER_LINE) sb.addBuffer(p_write);
        } catch (Exception e) {
        	// Any exception is logged and reported as null, never as a partially filled buffer.
        	abLog.error(e);
        	return null;
        }
        return sb.getBuffer();
	}
	
	/**
	 * Bitmap画像をバイト配列に変換(BitImageOutHex用).
	 * @param abm Bitmap 画像 
	 * @param aWidth  横幅
	 * @param aHeight 高さ
	 * @param abLog ログライター
	 * @return バイト配列
	 */
	public static byte[] BitImageOutHex(Bitmap abm,int aWidth,int aHeight,NLogWriter abLog) {
		NByteBuffer bp = new NByteBuffer();
		
		// Band buffer of 24 rows, with dot (x, row) stored at x + row*aWidth; it starts zeroed.
		byte[] b1 = new byte[24 * aWidth];
		byte[] b_print = new byte[5];
		byte[] p_write = new byte[3];
		
        b_print[0] = 0x1b;
        b_print[1] = 0x2a;
        b_print[2] = 0x23;
        // The width goes low byte first, then high byte: 384 gives 128 and 1.
        b_print[3] = (byte) (aWidth % 256);
        b_print[4] = (byte) (aWidth / 256);
        
        p_write[0] = 0x1b;
        p_write[1] = 0x4a;
        p_write[2] = 0x00;
       
		Arrays.fill(b1, (byte) 0x00);
		
        int w = abm.getWidth();
        int h = abm.getHeight();
        int [] pix = new int [w * h];
        abm.getPixels(pix, 0, w, 0, 0, w, h);        
        
        try {
	        for (int y = 0; y < aHeight; y++) {             //image height
	    		for (int x = 0; x < aWidth; x++) {          //image width
	    			int data = pix[x + y * w];
	    			// Red and blue come from the opposite bytes than in RasterOutHex, but only
	    			// their sum is used, so the average is unchanged.
	    			int lR =  data & 0x000000ff;
	    			int lG = (data & 0x0000ff00) >> 8; 
	    			int lB = (data & 0x00ff0000) >> 16;
	                if (((lR + lG + lB) /3 ) < NCommon.COLOR_SIZE ){
	                    // y%24 is the row's position inside the current 24-row band.
	                    b1[x + (y%24) * aWidth] = 1;      // 黒
	                } else {
	                    b1[x + ((y%24) * aWidth)] = 0;    // 白
	                }
	    		}
	    		
	    		// 24ライン分たまったら出力
	    		if ((y%24) == (24 - 1)) {
	    			bp.addBuffer(b_print);
	    			// Each column yields three bytes covering rows 0-7, 8-15 and 16-23, with the
	    			// top row in bit 7. xx is the bit position; it is reset to -1 so the increment
	    			// returns it to 0. A column that is black only in rows 0 and 9 gives 0x80,
	    			// 0x40, 0x00.
	    			for (int x = 0; x < aWidth; x++) {	//image width
	    	    		int ai = 0;
	    				int xx = 0;
	    	            for (int i = 0; i < 24; i++) {
	    	            	ai |= (b1[x + (i * aWidth)] << (7 - xx));
	    	            	if ((i != 0) && ((i%8) == (8 - 1))) {
		    	            	bp.addBuffer((byte)ai);
		    	            	ai = 0;
	    	            		xx = -1;
	    	            	}
	    	            	xx++;
	    	            }
	    			}
	    			bp.addBuffer(p_write);
	    			// Clearing the buffer lets a partial final band keep blank rows below its last
	    			// image row.
	    			Arrays.fill(b1, (byte) 0x00);
	    		}
	        }
	        
	        // 残りのラインを出力
	        if ((aHeight % 24) > 0) {
	        	bp.addBuffer(b_print);
    			for (int x = 0; x < aWidth; x++) {	//image width
    	    		int ai = 0;
    				int xx = 0;
    	            for (int i = 0; i < 24; i++) {
    	            	ai |= (b1[x+ (i * aWidth)] << (7 - xx));
    	            	if ((i != 0) && ((i%8) == (8 - 1))) {
	    	            	bp.addBuffer((byte)ai);
	    	            	ai = 0;
    	            		xx = -1;
    	            	}
    	            	xx++;
    	            }
    			}
    			bp.addBuffer(p_write);
	        }
        } catch (Exception e) {
        	abLog.error(e);
        	return null;
        }
        return bp.getBuffer();
	}
}
