/*
 * Turns chart entry values into label text: whole values print as plain integers and all others
 * with one decimal place, while the constructor's digit count only builds the stored DecimalFormat
 * pattern.
 */
package daltara.max.appollution.utils.chart

import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.IValueFormatter
import com.github.mikephil.charting.utils.ViewPortHandler
import daltara.max.apiadapter.utils.MathUtil
import java.text.DecimalFormat

class NumberValueFormatter(digits: Int) : IValueFormatter {
    protected var mDecimalDigits = 0

    protected var mFormat: DecimalFormat? = null

    /**
     * Sets up the formatter with the given number of decimals.
     */
    private fun setup(digits: Int) {
        mDecimalDigits = digits
        var b = StringBuffer()
        // For digits = 2 this yields ".00" and the pattern ###,###,###,##0.00; zero or negative
        // digits add no decimal part.
        for (i in 0 until digits) {
            if (i == 0) b.append(".")
            b.append("0")
        }
        val decimalPattern = b.toString()
        mFormat = DecimalFormat("###,###,###,##0$decimalPattern")
        if (mFormat != null) {
            mFormat!!.isParseIntegerOnly = true
        }
    }

    init {
        this.setup(digits)
    }

    override fun getFormattedValue(
        value: Float,
        entry: Entry?,
        dataSetIndex: Int,
        viewPortHandler: ViewPortHandler?
    ): String {
        // 3.0 prints as "3"; 2.5 falls through to the default-locale "%.1f" and prints as "2.5".
        if (MathUtil.isInteger(value)) {
            return java.lang.String.format("%1d", value.toInt())
        }

        return java.lang.String.format("%.1f", value)
    }
}
