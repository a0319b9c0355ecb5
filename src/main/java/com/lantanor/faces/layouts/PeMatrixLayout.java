/*
 * Matrix layout whose Configuration keeps row heights and column widths as size strings and
 * normalizes them lazily. Setters and readData store raw entries and raise a dirty flag. getRows
 * and getCols then run MatrixParameter.format, which turns rest entries into shares of the
 * percentage left over and null or "auto" into "auto". getData reads through these getters, so it
 * always writes normalized arrays.
 */
package com.lantanor.faces.layouts;

import com.lantanor.faces.PeComposite;
import com.lantanor.faces.PeWidget;
import com.lantanor.faces.layouts.base.CellLayout;
import com.lantanor.faces.layouts.sizeparameters.ParameterSize;
import com.lantanor.faces.layouts.sizeparameters.ParameterUtility;
import com.lantanor.faces.layouts.sizeparameters.PercentageParameterSize;
import com.lantanor.faces.layouts.sizeparameters.PixelParameterSize;
import com.lantanor.faces.layouts.sizeparameters.RestParameterSize;

import java.util.List;
import java.util.Map;

public class PeMatrixLayout extends CellLayout<PeMatrixData, PeMatrixLayout.Configuration> {	

    public static class Configuration extends CellLayout.Configuration {

    	/**
    	 * These are raw size specs; the dirty flags make getRows and getCols run them through
    	 * MatrixParameter.format on their next call.
    	 */
    	private String[] rows;
    	private String[] cols;
    	
    	/**
    	 * Each flag is true while its array holds entries not yet formatted. Every change sets it,
    	 * and the matching getter clears it.
    	 */
    	private boolean dirtyRow;
    	private boolean dirtyCol;

        public Configuration(final String rows, final String cols) {
        	// Entries are trimmed later by format. String.split drops trailing empty strings, so
        	// "a,b," gives two entries.
        	this.rows = rows.split(",");
        	this.cols = cols.split(",");
        	dirtyCol = dirtyRow = true;
        }

        /**
         * Entries start as null and format turns them into "auto"; a count of zero or less gives an
         * empty array.
         */
        public Configuration(final int numRows, final int numCols) {
        	rows = numRows > 0 ? new String[numRows] : new String[0];
        	cols = numCols > 0 ? new String[numCols] : new String[0];
        	dirtyCol = dirtyRow = true;
        }
        
        /**
         * Formats at most once per change: the formatted array replaces the raw one and is
         * returned directly until the next change. Throws when the percentages add up to more than
         * 100.
         */
        public String[] getRows() {
            if (dirtyRow) {
            	rows = MatrixParameter.format(rows);
            	dirtyRow = false;
            }
            return rows;
        }

        public String[] getCols() {
            if (dirtyCol) {
            	cols = MatrixParameter.format(cols);
            	dirtyCol = false;
            }
            return cols;
        }

        /**
         * rowIndex must lie within the current array, or an ArrayIndexOutOfBoundsException is
         * thrown. These setters never resize the array.
         */
        public void setRowHeight(final int rowIndex, final String height) {
            rows[rowIndex] = height;
            dirtyRow = true;
        }

        public void setColumnWidth(final int columnIndex, final String width) {
            cols[columnIndex] = width;
            dirtyCol = true;
        }

        public void setCellSize(final int rowIndex, final int columnIndex, final String width, final String height) {
            setRowHeight(rowIndex, height);
            setColumnWidth(columnIndex, width);
        }

        @Override
        public void readData(Map<Object, Object> data) {
        	super.readData(data);
        	Object v = data.get("rows");
        	// A list replaces the whole array and marks it for formatting; any other value leaves
        	// the current array in place.
        	if (v instanceof List<?>) {
        		rows = ((List<String>) v).toArray(new String[((List<?>) v).size()]);
        		dirtyRow = true;
        	}
        	
        	v = data.get("cols");
        	if (v instanceof List<?>) {
        		cols = ((List<String>) v).toArray(new String[((List<?>) v).size()]);
        		dirtyCol = true;
        	}

            // Guarantees non-null arrays. An empty array needs no formatting, so the flag is
            // cleared.
            if (rows == null) {
                rows = new String[0];
                dirtyRow = false;
            }

            if (cols == null) {
                cols = new String[0];
                dirtyCol = false;
            }
        }

        @Override
        public Map<Object, Object> getData() {
            final Map<Object, Object> data = super.getData();
            data.put("type", "matrix");
            data.put("rows", getRows());
            data.put("cols", getCols());
            return data;
        }
    }
    
    protected static class MatrixParameter {
    	
    	/**
    	 * The first pass parses each entry and totals its size by kind. The second pass, in
    	 * convertToPxAndPorcentageTable, builds the output strings from those totals.
    	 */
    	public static String[] format(String[] values) {
    		ParameterSize[] columnsSizes = new ParameterSize[values.length];
    		double totalPercentage = 0d;
    		double totalPx = 0d;
    		double countRest = 0d;

    		for (int i = 0; i < values.length; i++) {
    			// Null and "auto" entries stay null in columnsSizes and become "auto" in the output.
    			if (values[i] != null && !values[i].trim().equals("auto")) {
        			String value = values[i].trim();
				    columnsSizes[i] = ParameterUtility.getTypeParameter(value);
		    		if (columnsSizes[i] instanceof PixelParameterSize) {
		    			totalPx += columnsSizes[i].getSize();
		    		} else if (columnsSizes[i] instanceof PercentageParameterSize) {
		    			totalPercentage += columnsSizes[i].getSize();
		    		} else if (columnsSizes[i] instanceof RestParameterSize) {
		    			countRest += columnsSizes[i].getSize();
		    		}
    			}
    		}
    		
            return convertToPxAndPorcentageTable(columnsSizes, totalPercentage, totalPx, countRest);
    	}
    	
    	private static String[] convertToPxAndPorcentageTable(ParameterSize[] columnsSizes, double totalPercent, double totalPx, double countRest) {
    		// Checked before any output is built, so entries such as 60% and 50% fail as a whole
    		// with a RuntimeException.
    		if (totalPercent > 100) {
    			throw new RuntimeException("The total percentage cannot be more than '100%'");
    		}

    		double restValue = 0;
    		// Rest entries share the percentage left over in proportion to their size. For
    		// example, 20% and 30% leave 50; rest sizes 1 and 3 give countRest 4 and restValue
    		// 12.5, which produce "12.5%" and "37.5%". When exactly 100% is used, restValue stays
    		// 0 and rest entries become "0.0%".
    		if (countRest > 0 && totalPercent < 100) {
    			restValue = (100 - totalPercent) / countRest;
    		}
    	
    		String[] sizeTable = new String[columnsSizes.length];
    		for (int i = 0; i < columnsSizes.length; i++) {
    			ParameterSize objectSize = columnsSizes[i];
    			if (objectSize instanceof PixelParameterSize) {
    				sizeTable[i] = objectSize.toString();
    			} else if (objectSize instanceof PercentageParameterSize) {
    				sizeTable[i] = objectSize.toString();
    			} else if (objectSize instanceof RestParameterSize) {
    				sizeTable[i] = (objectSize.getSize() * restValue)+"%";
    			} else {
    				// Any slot that is not one of the three parsed kinds becomes "auto".
    				sizeTable[i] = "auto";
    			}
    		}
    		return sizeTable;
    	}
    }
    
    public PeMatrixLayout(final PeComposite owner, final Configuration configuration) {
        super(owner, configuration);
    }

    public final void add(final PeWidget<?> widget) {
        super.add(widget, new PeMatrixData());
    }

    /**
     * Indices are stored as given. Negative ones are later left out of the map by
     * PeMatrixData.getData.
     */
    public final void add(final PeWidget<?> widget, final int columnIndex, final int rowIndex) {
        final PeMatrixData layoutData = new PeMatrixData();
        layoutData.columnIndex = columnIndex;
        layoutData.rowIndex = rowIndex;
        super.add(widget, layoutData);
    }
}
