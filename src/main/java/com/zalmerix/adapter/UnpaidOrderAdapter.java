/*
 * Lists unpaid orders in rows like the completed-order list, but with a pay-now button beside
 * delete. Both buttons share one MyOnClickListener and carry the row position as their tag.
 * onClick passes the clicked view along, so an implementation can tell the two buttons apart.
 * setData replaces the list and redraws.
 */
package com.zalmerix.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmerix.entity.Order;
import com.zalmerix.entity.Product;
import com.zalmerix.http.ImageLoader;
import com.zalmerix.sneakerbox.R;

import java.util.List;

public class UnpaidOrderAdapter extends BaseAdapter {

	private List<Order> data;
	private LayoutInflater lif;
	private Context context;
	private ImageLoader imageLoader;
	private MyOnClickListener onclick;

	public UnpaidOrderAdapter(Context context,List<Order> data,MyOnClickListener onclick){
		this.onclick = onclick;
		this.context = context;
		imageLoader=new ImageLoader(context);
		this.data = data;
		this.lif = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup group) {
		ViewHolder vHolder;
		// Only fresh inflation runs the seven lookups; reused rows take the holder from their tag.
		if(view == null){
			vHolder = new ViewHolder();
			view = lif.inflate(R.layout.layout_fragment_order_unpaid_item, null);
			vHolder.tvorderId = (TextView) view.findViewById(R.id.tv_order_number);
			vHolder.orderImg = (ImageView) view.findViewById(R.id.order_img);
			vHolder.tvImgName = (TextView) view.findViewById(R.id.order_img_name);
			vHolder.tvOrderquantity = (TextView) view.findViewById(R.id.unpaid_order_quantity);
			vHolder.tvOrderPrice = (TextView) view.findViewById(R.id.order_order_price);
			vHolder.btnDelete = (Button) view.findViewById(R.id.unpaid_order_btn_delete);
			vHolder.btPayNow = (Button) view.findViewById(R.id.unpaid_order_btn_pay);
			view.setTag(vHolder);
		}else{
			vHolder = (ViewHolder) view.getTag();
		}
		Order o=data.get(position);
		vHolder.tvorderId.setText(o.getOrderId() +"");
		vHolder.orderImg.setTag(o.getOrderImage()+ "");
		// Uses index 0 of the product list for the image and title, so an order with no products
		// makes get(0) throw; the context must be an Activity for the cast.
		imageLoader.DisplayImage(o.getProductList().get(0).getImage(),(Activity)context, vHolder.orderImg);
		vHolder.tvImgName.setText(o.getProductList().get(0).getTitle());
		vHolder.tvOrderquantity.setText( o.getTotalNum() + "");
		
		// Price strings are parsed and multiplied by quantity; for example "5" x 3 plus "2.5" x 2
		// gives 20.0, displayed as "20.0".
		Double sum=0.0;
		for(int i=0;i<o.getProductList().size();i++){
			Product product=o.getProductList().get(i);
			Double money=Double.parseDouble(product.getPrice());
			sum=sum+money*product.getNumber();
		}
		vHolder.tvOrderPrice.setText(sum+"");
		
		// Listeners and position tags are reassigned on each bind because reused rows keep the
		// previous row's values.
		vHolder.btnDelete.setOnClickListener(onclick);
		vHolder.btnDelete.setTag(position);
		vHolder.btPayNow.setTag(position);
		vHolder.btPayNow.setOnClickListener(onclick);
		return view;
	}

	private class ViewHolder{
		
		TextView tvorderId;
		ImageView orderImg;
		TextView tvImgName;
		TextView tvOrderquantity;
		TextView tvOrderPrice;
		Button btnDelete;
		Button btPayNow;
		
	}
	
	public abstract static class MyOnClickListener implements View.OnClickListener {
	
		public abstract void myClick(View view, int position);

		@Override
		public void onClick(View v) {
			// Converts the tag through its text, so any tag whose toString is an integer works; a
			// row without a tag makes getTag return null and toString throws.
			myClick(v, Integer.valueOf(v.getTag().toString()));
			
		}

	}
	
	public void setData(List<Order> data) {
		this.data = data;
		notifyDataSetChanged();
	}
	
	
	
	
}
