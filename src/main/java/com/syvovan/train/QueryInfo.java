/*
 * Collects the inputs for a nearby-information query and passes them to other activities.
 * province_spinner, filled from type_array, copies the chosen category into an editable box.
 * city_spinner, filled from count_array, sets count. The point sent defaults to 116.46, 39.92 and
 * is replaced by MainActivity.location when one exists at creation, or by coordinates returned
 * from MakeNowPoint. The query button starts QueryInfoAct with type, count, longitude and
 * latitude. The choose button starts MakeNowPoint for a result with the same extras.
 */
package com.syvovan.train;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovan.train.tools.DisplayAnzhi;

public class QueryInfo extends Activity {
	
	static String TAG = "myself"; 
    static String sessionId = ""; 
    static String sessionIdPic = "";
    static String randCode = ""; 
    
    EditText queryContentEdit;
	EditText city_edit_text = null;
	ProgressBar progressBar;
	EditText arrive_result;
	
	String category = "";
	String count = "";
	
	Button btBackToMain = null;
	Button btQuery = null;
	Button btChoose = null;
	TextView tvChoose = null;
	
	int cxlx = 0;
	
    String shift_time = "";
    String shift = "";
    
    Bitmap authBitmap = null;
    private Spinner province_spinner = null;
    private Spinner city_spinner = null;
    
    /**
     * Default point, used when there is no MainActivity.location and no point has been picked.
     */
    double chooseLng = 116.46;
    double chooseLat = 39.92;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query_info);
		
		if(MainActivity.displayAnzhiAD){
		  new DisplayAnzhi(this);
		}
		
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		progressBar.setVisibility(View.GONE);
		
		btQuery = (Button) findViewById(R.id.query_btn);
		btQuery.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v){
				// Requires a category longer than one character. category is set by the spinner,
				// then replaced by the edit box text, which is checked and sent as "type".
				queryContentEdit = (EditText) findViewById(R.id.inputQueryEdit);
				category = queryContentEdit.getText().toString();
				if(category.length() <= 1){
					Toast.makeText(QueryInfo.this,"请选择类别!",Toast.LENGTH_SHORT).show();
				}else{
					Intent intent = new Intent(QueryInfo.this,QueryInfoAct.class);
					intent.putExtra("type", category);
					intent.putExtra("count",count);
					
					intent.putExtra("longitude",chooseLng);
					intent.putExtra("latitude", chooseLat);
					
					Bundle bundleBack = new Bundle();
					intent.putExtras(bundleBack);
					startActivity(intent);
				}
			}
		});
		
		tvChoose = (TextView) findViewById(R.id.choose_point);
		if(MainActivity.location != null ){
			// Shown to three decimals, so a longitude of 116.4567 displays as "116.457". The
			// stored values keep full precision.
			tvChoose.setText(""+String.format("%.3f",MainActivity.location.getLongitude())+","+String.format("%.3f",MainActivity.location.getLatitude()));
			chooseLng = MainActivity.location.getLongitude();
			chooseLat = MainActivity.location.getLatitude();
		}
		
		btChoose  =  (Button) findViewById(R.id.choose_button);
		btChoose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v){
				// The same length check as the query button: a category must be entered before a
				// point can be picked.
				queryContentEdit = (EditText) findViewById(R.id.inputQueryEdit);
				category = queryContentEdit.getText().toString();
				if(category.length() <= 1){
					Toast.makeText(QueryInfo.this,"请选择类别!",Toast.LENGTH_SHORT).show();
				}else{
					Intent intent = new Intent(QueryInfo.this,MakeNowPoint.class);
					intent.putExtra("type", category);
					intent.putExtra("count",count);
					// The picker starts from the current location when there is one, even if a
					// point was already chosen.
					if(MainActivity.location != null){
						intent.putExtra("longitude",MainActivity.location.getLongitude());
						intent.putExtra("latitude", MainActivity.location.getLatitude());
					}else{
						intent.putExtra("longitude",chooseLng);
						intent.putExtra("latitude", chooseLat);
					}
					Bundle bundleBack = new Bundle();
					intent.putExtras(bundleBack);
					// The result comes back through onActivityResult. The request code 1 is not
					// checked there.
					startActivityForResult(intent,1);
				}
			}
		});
		
		btBackToMain = (Button) findViewById(R.id.back_btn);
		btBackToMain.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				QueryInfo.this.finish();	
			}
		});
		
		province_spinner = (Spinner) findViewById(R.id.province_spinner);
        city_spinner = (Spinner) findViewById(R.id.city_spinner);

        ArrayAdapter<CharSequence> typeAdapter = ArrayAdapter.createFromResource(
                this, R.array.type_array, android.R.layout.simple_expandable_list_item_1);
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        province_spinner.setAdapter(typeAdapter);
        province_spinner.setPrompt("选择类别");


        ArrayAdapter<CharSequence> countAdapter = ArrayAdapter.createFromResource(
                this, R.array.count_array, android.R.layout.simple_expandable_list_item_1);
        countAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        city_spinner.setAdapter(countAdapter);
        city_spinner.setPrompt("选择记录条数");


        province_spinner.setOnItemSelectedListener(new SpinnerOnSelectedListener());
        city_spinner.setOnItemSelectedListener(new CitySpinnerOnSelectedListener());
	}
	

    class CitySpinnerOnSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            // Recolors the shown item's text to black.
            TextView tv=(TextView)view;
            tv.setTextColor(getResources().getColor(android.R.color.black));
            // count holds the item's text as listed in count_array and is sent as the "count"
            // extra without conversion.
            count = parent.getItemAtPosition(position).toString();

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        	count = "";
        }
    }
    
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The switch is on resultCode. Only 1, the code under which lng and lat are read, updates
        // the point, and any other result, such as a cancel, leaves it unchanged.
        switch (resultCode) {
        case 1:
            Bundle bundle = data.getExtras();
            if(bundle != null){
    	    	chooseLng = bundle.getDouble("lng");
    	    	chooseLat = bundle.getDouble("lat");
    	    	// Unlike the display in onCreate, the returned values are shown without rounding.
    	    	tvChoose.setText(""+chooseLng+","+chooseLat);
            }
            break;
        }
    }
    
    class SpinnerOnSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            category = parent.getItemAtPosition(position).toString();
            queryContentEdit = (EditText) findViewById(R.id.inputQueryEdit);
            // Writing the choice into the box lets the user edit it, and both buttons read the
            // box, not this field.
            queryContentEdit.setText(category);
            
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        	category = "";
        }
    }
}
