/*
 * Shows this device's data usage on one screen. It sums received and sent bytes for the current
 * month and for the last week into human-readable labels, then plots one line each for received
 * and sent megabytes on the seven days before today. All values are read once in onCreate from
 * Helper_DataUsage and stored in fields that the graph-building code reads afterwards. Tapping a
 * point on either line shows its value in a Toast.
 */
package com.tormevel.flexsummary.flexconnector.ui;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_DataUsage;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.DataUsage;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.util_Math;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.helper.DateAsXAxisLabelFormatter;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.DataPointInterface;
import com.jjoe64.graphview.series.LineGraphSeries;
import com.jjoe64.graphview.series.OnDataPointTapListener;
import com.jjoe64.graphview.series.Series;

import java.util.Calendar;
import java.util.Date;

public class TraficStatisticActivity extends BaseActivity {
	/**
	 * Application context, passed to every Helper_DataUsage call, the date label formatter and
	 * both tap Toasts.
	 */
	Context context;
	/**
	 * Per-day received megabytes; index 1 is seven days ago and index 7 is yesterday, matching d1
	 * to d7 below.
	 */
	double received1,received2,received3,received4,received5,received6,received7;
	TextView vReceived=null;
	TextView vSent=null;
	TextView vTotal=null;
	TextView vReceivedMonthly=null;
	TextView vSentMonthly=null;
	TextView vTotalMonthly=null;
	long receivedWeekly,sentWeekly;
	long receivedMonthly,sentMonthly;
	long totalWeekly=0;
	long totalMonthly=0;
	String receivedReadable,sentReadable,totalReadable="";
	String receivedReadableMonth,sentReadableMonth,totalReadableMonth="";
	/**
	 * Bytes per megabyte (1048576), used to convert daily byte counts for the graph.
	 */
	double toMB=1024*1024;
@Override
public void onCreate(Bundle savedInstanceState){
	super.onCreate(savedInstanceState);
	setContentView(R.layout.trafic_statistics);
	context=getApplicationContext();
	
//labels to display the total values of sent/received/total data
	vReceived=(TextView)findViewById(R.id.received);
	vSent=(TextView)findViewById(R.id.sent);
	vTotal=(TextView)findViewById(R.id.total);
	vReceivedMonthly=(TextView)findViewById(R.id.receivedMonthly);
	vSentMonthly=(TextView)findViewById(R.id.sentMonthly);
	vTotalMonthly=(TextView)findViewById(R.id.totalMonthly);
	
	
	//STart code to calculate Monthly  data
	Date currentTime = new Date();
	Calendar mycal = Calendar.getInstance();
	mycal.setTime(currentTime);
	// Calendar.MONTH is zero-based, so adding one gives 1 to 12 for filterByMonth; in March MONTH
	// returns 2 and 3 is passed.
	int monthNr=mycal.get(Calendar.MONTH);
	monthNr=monthNr+1;
	//get Monthly data usageData
	DataUsage[] dataUsageslistmonth = Helper_DataUsage
			.filterByMonth(context, monthNr);

	// A null or empty result leaves both monthly sums at zero, so the labels still get a formatted
	// zero value.
	if ((dataUsageslistmonth != null) && (dataUsageslistmonth.length > 0)) {
		for (DataUsage dataUsage : dataUsageslistmonth) {
			receivedMonthly+=dataUsage.getRecived();
			sentMonthly+=dataUsage.getSend();
			
		}
		
	}
	
	
// Totals are computed after the loop so they cover every record of the month.
totalMonthly=sentMonthly+receivedMonthly;
receivedReadableMonth=util_Math.humanReadableByteCount(receivedMonthly, true);	
sentReadableMonth=util_Math.humanReadableByteCount(sentMonthly, true);	
totalReadableMonth=util_Math.humanReadableByteCount(totalMonthly, true);
vReceivedMonthly.setText(receivedReadableMonth) ;
vSentMonthly.setText(sentReadableMonth);
vTotalMonthly.setText(totalReadableMonth);
	//END code monthly data
	
	
	//Start code aggregating weekly data usage
	DataUsage[] dataUsageslist= Helper_DataUsage.filterLastWeek(context);
	// Same null/empty guard as the monthly block; the weekly sums stay zero when there is no data.
	if ((dataUsageslist != null)&&(dataUsageslist.length> 0)) {
		
		for(DataUsage dataUsage:dataUsageslist){

		receivedWeekly+=dataUsage.getRecived();
		sentWeekly+=dataUsage.getSend();
	

		}

	}
	totalWeekly=sentWeekly+receivedWeekly;
	receivedReadable=util_Math.humanReadableByteCount(receivedWeekly, true);	
	sentReadable=util_Math.humanReadableByteCount(sentWeekly, true);	
	totalReadable=util_Math.humanReadableByteCount(totalWeekly, true);
	vReceived.setText(receivedReadable) ;
	vSent.setText(sentReadable);
	vTotal.setText(totalReadable);
	
	//definition of the relative dates
	DataUsage day1= Helper_DataUsage.getForDayOfTheWeek(context, 7);
	DataUsage day2= Helper_DataUsage.getForDayOfTheWeek(context, 6);
	DataUsage day3= Helper_DataUsage.getForDayOfTheWeek(context, 5);
	DataUsage day4= Helper_DataUsage.getForDayOfTheWeek(context, 4);
	DataUsage day5= Helper_DataUsage.getForDayOfTheWeek(context, 3);
	DataUsage day6= Helper_DataUsage.getForDayOfTheWeek(context, 2);
	DataUsage day7= Helper_DataUsage.getForDayOfTheWeek(context, 1);
	//get data usage for each day of the week, the received is fed in the line graph as received data and sent as sent data
	//getting day1
	if(day1!=null){
		received1=(day1.getRecived());
		sent1=day1.getSend();
		// Both values of a day are converted together; when both are zero no conversion is needed.
		// Example: 5242880 received bytes divided by toMB gives 5.0, then rounded with 2 as the
		// places argument.
		if((received1>0)||(sent1>0)){
			received1=util_Math.round(received1/toMB, 2);
			sent1=util_Math.round(sent1/toMB, 2);
			
		}
	}
	//getting day 2
	if(day2!=null){
		received2=(day2.getRecived());
		sent2=day2.getSend();
		if((received2>0)||(sent2>0)){
			received2=util_Math.round(received2/toMB, 2);
			sent2=util_Math.round(sent2/toMB, 2);
			
		}
	}
	//getting day 3
	if(day3!=null){
		received3=(day3.getRecived());
		sent3=day3.getSend();
		if((received3>0)||(sent3>0)){
			received3=util_Math.round(received3/toMB, 2);
			sent3=util_Math.round(sent3/toMB, 2);
			
		}
	}
	//getting day4
	if(day4!=null){
		received4=(day4.getRecived());
		sent4=day4.getSend();
		if((received4>0)||(sent4>0)){
			received4=util_Math.round(received4/toMB, 2);
			sent4=util_Math.round(sent4/toMB, 2);
			
		}
	}
	//getting day5
	if(day5!=null){
		received5=(day5.getRecived());
		sent5=day5.getSend();
		if((received5>0)||(sent5>0)){
			received5=util_Math.round(received5/toMB, 2);
			sent5=util_Math.round(sent5/toMB, 2);
			
		}
	}
	//getting day6
	if(day6!=null){
		received6=(day6.getRecived());
		sent6=day6.getSend();
		if((received6>0)||(sent6>0)){
			received6=util_Math.round(received6/toMB, 2);
			sent6=util_Math.round(sent6/toMB, 2);
			
		}
	}
	
	//getting day7
	if(day7!=null){
		received7=(day7.getRecived());
		sent7=day7.getSend();
		if((received7>0)||(sent7>0)){
			received7=util_Math.round(received7/toMB, 2);
			sent7=util_Math.round(sent7/toMB, 2);
			
		}
	}
	//end getting data usage for each day of the week
	
	//setting the date for each day of the week, starting seven days ago at 9:00, the most recent being yesterday
	Calendar cal = Calendar.getInstance();
	// Every point is placed at 9:00:00 so that consecutive days are exactly one calendar day apart
	// on the X axis.
	cal.set(Calendar.HOUR_OF_DAY, 9);
	cal.set(Calendar.MINUTE, 0);
	cal.set(Calendar.SECOND, 0);
	
	// Steps back to seven days ago; each following add moves one day forward, so d7 falls on
	// yesterday.
	cal.add(Calendar.DATE,-7);
		
	Date d1 = cal.getTime();
		
		cal.add(Calendar.DATE, 1);
	
	Date d2 =cal.getTime();
		
		cal.add(Calendar.DATE, 1);
		Date d3 = cal.getTime();
		
		cal.add(Calendar.DATE, 1);
		Date d4 = cal.getTime();
		
		cal.add(Calendar.DATE, 1);
		Date d5 = cal.getTime();
		
		cal.add(Calendar.DATE, 1);
		Date d6 = cal.getTime();
		
		cal.add(Calendar.DATE, 1);
		Date d7 = cal.getTime();
		
		cal.add(Calendar.DATE, 1);
	
		
		
	// The sent and received series share the same seven dates, so their points line up vertically.
	GraphView graph = (GraphView) findViewById(R.id.graph);
	LineGraphSeries<DataPoint> series = new LineGraphSeries<DataPoint>(new DataPoint[] {
		    new DataPoint(d1, received1),
		    new DataPoint(d2, received2),
		    new DataPoint(d3, received3),
		    new DataPoint(d4, received4),
		    new DataPoint(d5, received5),
		    new DataPoint(d6, received6),
		    new DataPoint(d7, received7)
		});
	
	graph.getGridLabelRenderer().setLabelFormatter(new DateAsXAxisLabelFormatter(context));
	graph.getGridLabelRenderer().setNumHorizontalLabels(3);
	// Manual X bounds from d1 to d7 make the axis span exactly the plotted week, not a range
	// chosen by the library.
	graph.getViewport().setMinX(d1.getTime());
	graph.getViewport().setMaxX(d7.getTime());
	graph.getViewport().setXAxisBoundsManual(true);
	// Without human rounding the three date labels stay on the real timestamps instead of being
	// moved to rounded values.
	graph.getGridLabelRenderer().setHumanRounding(false);
	series.setColor(getResources().getColor(R.color.flex_orange));
	// Only the received line draws point markers; the sent line still reacts to taps.
	series.setDrawDataPoints(true);
	series.setDataPointsRadius(10);
	series.setThickness(8);
	series.setOnDataPointTapListener(new OnDataPointTapListener() {
        @Override
        public void onTap(Series series, DataPointInterface dataPoint) {
           
            // The tapped Y value is already in megabytes; rounding it again keeps the Toast to two
            // decimals.
            Toast.makeText(context, String.valueOf(util_Math.round(dataPoint.getY(),2))+" "+getResources().getString(R.string.PX_mB_data_received), Toast.LENGTH_SHORT).show();
        }
    });
	LineGraphSeries <DataPoint>series2 =new LineGraphSeries<DataPoint>(new DataPoint[] {
		    new DataPoint(d1,sent1),
		    new DataPoint(d2,sent2),
		    new DataPoint(d3,sent3),
		    new DataPoint(d4,sent4),
		    new DataPoint(d5,sent5),
		    new DataPoint(d6,sent6),
		    new DataPoint(d7,sent7)
		   
		});
	series2.setColor(getResources().getColor(R.color.class_good));
	series2.setOnDataPointTapListener(new OnDataPointTapListener() {
        @Override
        public void onTap(Series series, DataPointInterface dataPoint) {
           
            // Unlike the received Toast, no space is inserted before the unit string here.
            Toast.makeText(context, String.valueOf(util_Math.round(dataPoint.getY(),2))+getResources().getString(R.string.PX_mB_data_sent), Toast.LENGTH_SHORT).show();
        }
    });
	
	graph.addSeries(series2);
	// The received series is added last, so it is drawn after the sent line.
	graph.addSeries(series);
	

	
}
/**
 * Per-day sent megabytes, filled in onCreate alongside received1 to received7.
 */
double sent1=0,sent2=0,sent3=0,sent4=0,sent5=0,sent6=0,sent7=0;
}
