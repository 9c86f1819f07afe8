/*
 * Background export: each selected summary becomes an .xls file made from a template workbook. The
 * template is copied, the summary cells are filled, and one block of rows is written per target,
 * with photos if chosen. The order is fixed: onPreExecute shows the progress dialog,
 * doInBackground opens the database, loads the cursor and calls exportAll, and onPostExecute sends
 * the list of written file names to the handler with what=0. Progress is published once for each
 * file.
 */
package archery.export;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.norritec.archery.Myapp;
import com.norritec.archery.R;
import com.norritec.data.SummaryData;
import com.norritec.data.TargetData;
import com.norritec.data.endScoreData;
import com.norritec.filter.FilterSetting;

import archery.model.ExportSettings;
import app.archery.data.ArcheryDao2;
import app.archery.data.ArcheryDbHelper;
import app.archery.tools.ScoreExporter;
import app.device.FileUtils;

import jxl.Cell;
import jxl.CellType;
import jxl.Workbook;
import jxl.read.biff.BiffException;
import jxl.write.Label;
import jxl.write.Number;
import jxl.write.WritableImage;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ExportTask extends AsyncTask<String, Integer, Void> {
	
	public static String LOG_TAG="archeryapp";
	/**
	 * Row count of the template; rows past the last written target are removed.
	 */
	final int totalRows = 489;
	long startTime = 0;
	int count=0;
	int progress=0;
	
	/**
	 * Number of end rows in each target block of the template.
	 */
	final int rowsPerSheet = 36;
	final double defaultScale = 1.0;
	final double defaultRatio = 1.8;
	
	ProgressDialog progressDialog;
	Context context;
	
	Myapp app;
	Handler handler;
	int[] summaryIndices;
	FilterSetting filter;
	boolean useFilter = false;
	String filterText;

	ArcheryDbHelper dbHelper;
	SQLiteDatabase database;
	ArrayList<String> fileNames = new ArrayList<String>();
	long userId;
	ExportSettings settings;
	protected Cursor cursor;


	public ExportTask(Context _context, Handler _handler, int[] _summaryIndices,
			FilterSetting _filter, boolean _useFilter, String _filterText,
			long _userId, ExportSettings _settings
			) {
		context=_context;
		progressDialog = new ProgressDialog(context);
		handler = _handler;
		app=(Myapp)context.getApplicationContext();
		summaryIndices=_summaryIndices;
		filter=_filter;
		useFilter = _useFilter;
		filterText = _filterText;
		userId = _userId;
		settings=_settings;
	}
	
	//load cursor
	public void loadCursor() {
		// Replaces any earlier cursor. Without a filter it selects all summaries of userId. With a
		// filter it joins summary to target, using distinct so each summary appears once.
		try {
			if (cursor!=null) {
				cursor.close();
			}
			String where_str="";
			if (useFilter) {
				where_str = filter.buildWhereClauseForUser(context, userId);
			} else {
				where_str = " where summary.user_id=" + userId;
			}
			String sql="";
			if (useFilter==false) {
				sql = "SELECT * FROM summary" + where_str + " order by STARTTIME desc";
			} else {
			   
			    // An empty filter clause selects every summary, not just userId's.
			    if (where_str.length()==0) {
			        sql = "SELECT *" + " FROM summary" + " order by STARTTIME desc";
			    } else {
			        String s1="SELECT distinct summary.id, summary.STARTTIME_MS, summary.STARTTIME, summary.SCORE, summary.ENDS, summary.ARROW, summary.FACESIZE, summary.DISTANCE,";
			        String s2=" summary.ACTIVITY_TYPE, summary.BOW_TYPE, summary.DISTANCE_UNIT, ";
			        String s3="summary.TOTAL_ARROW, summary.LOCATION_ID, summary.TOTAL_SCORE2, summary.memo, summary.XRING_CNT, ";
			        String s4="summary.TOTAL_ARROW2, summary.GOLDS, summary.HITS, summary.NINES , target.bow_id, target.arrow_id , summary.TARGETSHEET_ID ";
			        String s5 =" from summary join target on summary.id=target.SUMMARY_ID ";
			        sql = s1 + s2 + s3 + s4 + s5 + where_str + " order by STARTTIME desc";
			    }
			    
			    
			}
			
			cursor = database.rawQuery(sql, null);
			// An empty result leaves cursor null, which exportAll later reports as -3.
			if (cursor.moveToFirst()==false) {
				cursor.close();
				cursor =null;
			}
	    } catch (Exception e) {
	    	Log.i("archeryapp", String.valueOf(e.getMessage()));
	    	cursor=null;
	    }
	}
	
	/**
	 * Removes the template's unused rows from fromRow on. Example: fromRow 100 removes 389 rows, up
	 * to totalRows.
	 */
	public void fillBlankRows(WritableSheet sheet, int fromRow) {
		for (int i=fromRow;i<totalRows;i++) {
			sheet.removeRow(fromRow);
		}
	}
	
	
	@Override
	protected Void doInBackground(String... params) {
		startTime=System.currentTimeMillis();

		dbHelper = new ArcheryDbHelper(context, "archery.db", null, 1);
		database = dbHelper.getWritableDatabase();
		if (database==null||dbHelper==null) {
			return null;
		}
		loadCursor();
		// count is the divisor for progress percentages.
		count = cursor != null ? summaryIndices.length : 0;
		exportAll();
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
		database.close();
		dbHelper.close();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (progressDialog!=null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
		// m.obj carries only the file names, relative to the share folder.
		if (handler!=null) {
			Message m = new Message();
			m.what = 0;
			m.obj = fileNames;
			handler.sendMessage(m);
		}
		
		
	}

	@Override
	protected void onPreExecute() {
		progressDialog.setTitle(context.getString(R.string.EXPORT));
		progressDialog.setMessage("");
		progressDialog.setCancelable(false);
		progressDialog.show();
	}
	
    @Override
    protected void onProgressUpdate(Integer... cnt) {
        // Example: cnt 4 with count 10 shows "40.0 %".
        double progress = cnt[0]*100.0/count;

        progressDialog.setMessage(String.format("%.1f %%",progress));
    }
	
    /**
     * Returns -3 when no rows matched, -2 when storage is not ready, and 0 otherwise. Each entry
     * of summaryIndices is a cursor position passed to SummaryLoader.
     */
    public int exportAll() {
    	if (cursor == null) {
			return -3;
		}
	
    	if (ScoreExporter.isSdCardReady() == false) {
			return -2;
		}

		String template_filename = app.getShareTempFolder() + "/archery_sheet_ref.xls";
    	for (int i=0;i<summaryIndices.length;i++) {
    	    SummaryData s=SummaryLoader.readSummary(context, cursor, summaryIndices[i]);
    	    String output_filename= s.getStartFileName() + ".xls";
    	    String full_output_filename = app.getShareFolder() + "/" + output_filename;
    	    File file=new File(full_output_filename);
    	    // Deletes any earlier file of the same name before writing.
    	    file.delete();
    	    writeSheet(template_filename, full_output_filename, s);
    	    fileNames.add(output_filename);
    	    publishProgress(i + 1);
   	    
    	}
		return 0;
    }
	

	
	/**
	 * Errors are logged and swallowed, so the caller still lists the file name. The media scan
	 * below runs even if writing failed.
	 */
	public void writeSheet(String template, String output, SummaryData s) {
       	WritableSheet sheet;
		
        WritableWorkbook writer = null;
        
        Workbook w = null;
        File file;


        int targetHeaderPos =8;
        int nextTargetRow=0;
        try {
           w=Workbook.getWorkbook(new File(template));
           
           file = new File(output);
           // Creates a writable copy of the template at output, leaving the template file
           // untouched.
           writer = Workbook.createWorkbook(file,w);
          
           //get 1st sheet
           sheet = writer.getSheet(0);
           
           fillSummaryRow(s,sheet);

           // Targets are loaded by the summary's summaryId field, which SummaryLoader reads from
           // the id column.
           ArrayList<TargetData> target_data_list = ArcheryDao2.loadTargetsWithEnds(context, s.summaryId);
           // Target blocks start at offset 8, and the returned offset is where padding begins.
           nextTargetRow=fillTargetRows(target_data_list, targetHeaderPos,  sheet);
           
           fillBlankRows(sheet, nextTargetRow); 
           
           
           writer.write();
           writer.close();
           writer = null;
           
          
        } catch (IOException e) {
        	Log.e(LOG_TAG, "modify_xls: " + e.getMessage());
        } catch (WriteException e) {
            Log.e(LOG_TAG, "modify_xls: " + e.getMessage());
        } catch (BiffException e) {
			Log.e(LOG_TAG, "import_xls: " + e.getMessage());
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (Exception e) {
					Log.e(LOG_TAG, "modify_xls: " + e.getMessage());
				}
			}
			if (w != null) {
				w.close();
			}
		}
        FileUtils.scanFiles(context, new String[] {output, output});
	}

	/**
	 * Writes each field index below getMaxTargetType into its mapped cell. The cell type chosen in
	 * the template decides between text and number, and other types are left unchanged.
	 */
	public void fillSummaryRow(SummaryData summary, WritableSheet sheet) {
		Cell cell;

		//write summary row
		for (int i=0;i<summary.getMaxTargetType();i++) {
			cell=sheet.getWritableCell(CellCoordinate.forIndex(i).getRow(),CellCoordinate.forIndex(i).getColumn());
			if (cell.getType() == CellType.LABEL) {
				Label tc = (Label) cell;
				tc.setString(summary.getFieldLabel(context,i,filterText));
			} else if (cell.getType() == CellType.NUMBER) {
				Number nc = (Number) cell;
				nc.setValue(summary.getFieldValue(context,i));
			}
		}

		// Field 13's cell gets the describeLine text.
		int row = CellCoordinate.forIndex(13).getRow();
		int col =  CellCoordinate.forIndex(13).getColumn();
		cell=sheet.getWritableCell(row,col);
		if (cell.getType() == CellType.LABEL) {
			Label tc = (Label) cell;
			tc.setString(summary.describeLine(context));
		}


	}
	/**
	 * For each target this writes header cells, one set of cells per end and a summary line, then
	 * advances rowOffset by 2 + ends + 2. Example: offset 8 with 5 ends moves to 17. A photo that
	 * cannot be decoded is left out and the remaining ends and targets are still written.
	 */
	public int fillTargetRows(ArrayList<TargetData> targets, int rowOffset,  WritableSheet sheet) {
		Cell cell;

		for (int index=0;index<targets.size();index++) {
			TargetData data = targets.get(index);
			//write one target header
			for (int u=14; u<=17; u++) {
				// Each header cell's second coordinate is shifted by rowOffset, which places the
				// header at this target's block.
				cell=sheet.getWritableCell(CellCoordinate.forIndex(u).getRow(),CellCoordinate.forIndex(u).getColumn()+rowOffset);
				if (cell.getType() == CellType.LABEL) {
					Label tc = (Label) cell;
					tc.setString(data.getEndLabel(context,u));
				}
			}

			//write end data
			for (int b=0; b< data.ends.size();b++) {
				endScoreData e = data.ends.get(b);

				//write shot data
				for (int p=20;p<=25;p++) {
					int row =  CellCoordinate.forIndex(p).getRow();
					int col =  CellCoordinate.forIndex(p).getColumn();
					// Each end b moves one further along the second coordinate.
					cell=sheet.getWritableCell(row,col + rowOffset + b);
					if (cell.getType() == CellType.LABEL) {
						Label tc = (Label) cell;
						// Each cell holds two shots on two lines. Example: p=22 joins shots 2 and
						// 8.
						tc.setString( e.getShotText (p-20) + "\r\n" + e.getShotText(p-20+6));
					}
				}

				//write sum score and text
				int row=CellCoordinate.forIndex(26).getRow();
				int col=CellCoordinate.forIndex(26).getColumn();
				cell=sheet.getWritableCell(row  , col + rowOffset+b);
				if (cell.getType() == CellType.NUMBER) {
					Number nc = (Number) cell;
					nc.setValue ( e.sumScores());

				}
				cell=sheet.getWritableCell(CellCoordinate.forIndex(28).getRow(),CellCoordinate.forIndex(28).getColumn() + rowOffset+b);
				if (cell.getType() == CellType.LABEL) {
					Label tc = (Label) cell;
					tc.setString( e.photoPath);
				}

				//write photo
				row=CellCoordinate.forIndex(27).getRow();
				col=CellCoordinate.forIndex(27).getColumn();
				// A photo is added only when the end has a non-empty label and photo export is on.
				// The file named by label is copied into the temp folder under the name in
				// comment.
				if (e.label.length() !=0 &&  settings.isExportPhoto()) {
					String src_photo_file = app.getSharePath(context) +"/" + e.label;
					String shared_photo_file = app.getShareTempFolder() + "/" + e.comment;
                    File src = new File(src_photo_file);
					File dst = new File(shared_photo_file);
					FileUtils.copyFile(src,dst);

					FileUtils.scanFiles(context, new String[] {shared_photo_file,shared_photo_file});
					// Decodes at most about 480 by 480 pixels and re-encodes as PNG for the
					// workbook.
					ScaledPngImage image = ScaledPngImage.decodeScaled(shared_photo_file,480,480);
					// These values equal the ScaledPngImage defaults.
					image.setScale(defaultRatio,defaultScale);
					if (image.hasError()) {
						 continue;
					}

					WritableImage image_pic = new WritableImage(row, col + rowOffset + b, image.getScaledRatio(), image.getUnitScale(), image.pngBytes);
					image_pic.setImageAnchor(WritableImage.MOVE_AND_SIZE_WITH_CELLS);
					sheet.addImage(image_pic);
				}
			}

			//remove the block's unused end rows, so its summary line follows the last end
			if (data.ends.size()<rowsPerSheet) {
				int cntToFill= rowsPerSheet - data.ends.size();
				for (int g=0;g<cntToFill;g++) {
						sheet.removeRow(rowOffset + 2 +data.ends.size());
				}

			}

			//write summary text line
			int row=CellCoordinate.forIndex(19).getRow();
			int col=CellCoordinate.forIndex(19).getColumn();
			cell=sheet.getWritableCell(row, col+rowOffset + 2+data.ends.size());
			if (cell.getType() == CellType.LABEL) {
				Label tc =(Label) cell;
				tc.setString( data.getSummaryText(context));
			}

			//move row offset
			rowOffset += 2 + data.ends.size() + 2;
		}
		return rowOffset;
	}
    
	
	
}
