package daltara.max.appollution.utils.chart;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.MonitorValue;
import daltara.max.apiadapter.models.Station;
import daltara.max.apiadapter.utils.DateUtils;
import daltara.max.appollution.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * класс задает значения для оси Х, как список DataTime c помощью класса IAxisValueFormatter
 * В случае, если chart "оброзается" в рамках одного дня - для оси Х формируется формат времени
 * Если в рамках более 1 дня - то формат даты и времени.
 */
public class XAxisDatesValueFormatter implements IAxisValueFormatter
{
    private String mFormatDateTime = "HH:mm";
    private int size = 0;
    //список dateTime, которые будут формировать подписи для оси Х
    private List<String> mDateTimeList = new ArrayList<>();

    /**
     * конструктор без станции
     * @param monitor   данные
     */
    private XAxisDatesValueFormatter(Monitor monitor){

        mFormatDateTime = initFormatDateTime(null, monitor);
        mDateTimeList = generateXVals(mFormatDateTime, monitor);
        size = mDateTimeList.size();
    }

    /**
     * конструктор
     * @param station   станция
     * @param monitor   данные
     */
    public XAxisDatesValueFormatter(@Nullable Station station, @NotNull Monitor monitor)
    {
        mFormatDateTime = initFormatDateTime(station, monitor);
        mDateTimeList = generateXVals(mFormatDateTime, monitor);
        size = mDateTimeList.size();
    }

    /**
     * конструктор из готового списка
     * @param mDateTimeList  список дат и времени
     */
    public XAxisDatesValueFormatter(List<String> mDateTimeList) {
        // The given list is kept as is, not copied, and the format field keeps its default
        // "HH:mm".
        this.mDateTimeList = mDateTimeList;
        this.size = mDateTimeList.size();
    }

    /**
     *  По критерию с станции и данным определяется формат даты и времени
     * @param station   станция
     * @param monitor   данные
     * @return  формат даты и времени
     */
    private String initFormatDateTime(@Nullable Station station, Monitor monitor){

        if(station!=null){
            // Если разрешение данных станций >= 1440 минут (=1 дню) - формат дня, иначе - по формуле ниже
            if(station.getTimeBase() >= 1440){
                this.mFormatDateTime = "dd";
                return this.mFormatDateTime;
            }
        }


        List<MonitorValue> monitorValuesList = monitor.getMonitorValuesList();
        if(monitorValuesList==null){
            // The running-average list is taken only when the plain list is null and it holds at
            // least two values.
            if(monitor.getMonitorValuesListRunningAvg()!=null && monitor.getMonitorValuesListRunningAvg().size()>1){
                monitorValuesList = monitor.getMonitorValuesListRunningAvg();
            }
        }

        // если генерируется график за один день или меньший срок - формат времени, иначе - формат даты/времени.
        if (monitorValuesList != null && monitorValuesList.size() > 2) {

            java.util.Date firstDate = monitorValuesList.get(0).getDate();
            // The day check compares the first value with the second-to-last one, so a final value
            // that falls on the next day still gives the time-only format.
            java.util.Date lastDate = monitorValuesList.get(monitorValuesList.size() - 2).getDate();

           if (DateUtils.isSameDay(firstDate, lastDate)){
               this.mFormatDateTime = "HH:mm";
               return this.mFormatDateTime;
           }
        }

        this.mFormatDateTime = "dd/MM HH:mm";
        return this.mFormatDateTime;
    }

    /**
     * Cоздание списка значений для оси Х
     * @param formatDateTime формат выдачи даты и времени
     * @param monitor        данные
     * @return список значений для оси Х
     */
    public List<String> generateXVals(String formatDateTime, Monitor monitor)
    {
        this.mDateTimeList = new ArrayList<>();
       // Reads the plain values list, or the running-average list when the plain one is null,
       // as the format does.
       for (MonitorValue mv: monitor.getMonitorValuesList() != null ? monitor.getMonitorValuesList() : monitor.getMonitorValuesListRunningAvg()){
            String dateTimeString = DateUtil.dateToString(mv.getDate(), formatDateTime);
            this.mDateTimeList.add(dateTimeString);
        }

        return this.mDateTimeList;
    }

    /**
     *
     * @param value - индекс элемента из списка
     * @param axis  - ось
     * @return выбранный из списка  элемент (дата/время)
     */
    @Override
    public String getFormattedValue(float value, AxisBase axis)
    {
        // The chart passes axis positions as floats; positions outside 0..size-1 get an empty
        // label, and fractions are truncated, so 2.7 shows the label at index 2.
        return (value < this.size && value >= 0) ? this.mDateTimeList.get((int)value) :
                "";
    }

    //geters and setters

    public List<String> getXAxisDateTimeList() {return this.mDateTimeList;}
    /**
     * Changing the format afterwards does not rebuild the labels already generated.
     */
    public String getFormatDateTime() { return this.mFormatDateTime; }
    public void setFormatDateTime(String mFormatDateTime) { this.mFormatDateTime = mFormatDateTime; }
}
