/*
 * Holds one widget's matrix cell position on top of AlignableData: column and row indices, with -1
 * meaning unset. It is written with the Matrix ordinal as "type".
 */
package com.lantanor.faces.layouts;

import com.lantanor.faces.layouts.alignment.HasHorizontalAlignment;
import com.lantanor.faces.layouts.alignment.HasVerticalAlignment;
import com.lantanor.faces.layouts.base.AlignableData;

import java.util.Map;

public class PeMatrixData extends AlignableData {

    public int columnIndex = -1;
    public int rowIndex = -1;

    public PeMatrixData() {
    }

    public PeMatrixData(
            final HasHorizontalAlignment.HorizontalAlignmentConstant horzAlign,
            final HasVerticalAlignment.VerticalAlignmentConstant vertAlign
    ) {
        super(horzAlign, vertAlign);
    }

    @Override
    public void readData(Map<Object, Object> data) {
        super.readData(data);
        Object v = data.get("col");
        if (v instanceof Number) {
            // Values below -1 are clamped to -1 (for example, -5 becomes -1), so any negative
            // input reads as unset.
            columnIndex = Math.max(((Number) v).intValue(), -1);
        }

        v = data.get("row");
        if (v instanceof Number) {
            rowIndex = Math.max(((Number) v).intValue(), -1);
        }
    }

    @Override
    public Map<Object, Object> getData() {
        Map<Object, Object> data = super.getData();
        data.put("type", LayoutTypes.Matrix.ordinal());
        // Negative indices are left out, so an unplaced cell writes no "col" or "row" key.
        if (columnIndex >= 0)
            data.put("col", columnIndex);
        if (rowIndex >= 0)
            data.put("row", rowIndex);
        return data;
    }
}
