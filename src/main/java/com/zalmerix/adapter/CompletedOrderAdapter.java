/*
 * Lists completed orders, one row per order. Each row shows the order id, the first product's
 * image and title, the total quantity, a price summed over all products, and a delete button.
 * Clicks go to a caller-supplied MyOnClickListener, which reads the row position back from the
 * button's tag. setData replaces the list and redraws.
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

public class CompletedOrderAdapter extends BaseAdapter {

	private List<Order> data;
	private LayoutInflater lif;
	private Context context;
	private ImageLoader imageLoader;
	private MyOnClickListener onclick;

	public CompletedOrderAdapter(Context context ,List<Order> data,MyOnClickListener onclick){
		this.onclick = onclick;
		this.data = data;
		this.context = context;
		imageLoader=new ImageLoader(context);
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
		// Only a fresh inflation looks up child views; reused rows take the holder kept in the
		// view's tag.
		if(view == null){
			vHolder = new ViewHolder();
			view = lif.inflate(R.layout.layout_fragment_completed_order_item, null);
			vHolder.tvorderId = (TextView) view.findViewById(R.id.tv_order_completed_number);
			vHolder.orderImg = (ImageView) view.findViewById(R.id.order_completed_img);
			vHolder.tvImgName = (TextView) view.findViewById(R.id.order_completed_img_name);
			vHolder.tvOrderquantity = (TextView) view.findViewById(R.id.completed_order_quantity);
			vHolder.tvOrderPrice = (TextView) view.findViewById(R.id.order_completed_tv);
			vHolder.btnDelete = (Button) view.findViewById(R.id.completed_order_btn_delete);
			view.setTag(vHolder);
		}else{
			vHolder = (ViewHolder) view.getTag();
		}
		Order o=data.get(position);
		vHolder.tvorderId.setText(o.getOrderId() +"");
		vHolder.orderImg.setTag(o.getOrderImage()+ "");
		// Reads index 0 of the product list, so each order needs at least one product or get(0)
		// throws; the context must be an Activity for the cast.
		imageLoader.DisplayImage(o.getProductList().get(0).getImage(),(Activity)context, vHolder.orderImg);
		vHolder.tvImgName.setText(o.getProductList().get(0).getTitle());
		vHolder.tvOrderquantity.setText( o.getTotalNum() + "");
		
		// Each price string is parsed as a double and multiplied by its quantity; for example
		// "10.5" x 2 plus "3" x 1 gives 24.0, shown as "24.0". A non-numeric price makes
		// parseDouble throw NumberFormatException.
		Double sum=0.0;
		for(int i=0;i<o.getProductList().size();i++){
			Product product=o.getProductList().get(i);
			Double money=Double.parseDouble(product.getPrice());
			sum=sum+money*product.getNumber();
		}
		vHolder.tvOrderPrice.setText(sum+"");
		
		vHolder.btnDelete.setOnClickListener(onclick);
		// The tag is rewritten on each bind because a reused row's button still carries its
		// previous position.
		vHolder.btnDelete.setTag(position);
		
		return view;
	}

	private class ViewHolder{
		
		TextView tvorderId;
		ImageView orderImg;
		TextView tvImgName;
		TextView tvOrderquantity;
		TextView tvOrderPrice;
		Button btnDelete;
		
	}
	public abstract static class MyOnClickListener implements View.OnClickListener {
		public abstract void myClick(View view, int position);

		
		@Override
		public void onClick(View v) {
			// The tag goes through toString and Integer.valueOf, so its text must be a whole
			// number, such as the Integer position set in getView.
			myClick(v, Integer.valueOf(v.getTag().toString()));
		}

	}
	public void setData(List<Order> data) {
		this.data = data;
		notifyDataSetChanged();
	}
	
	
}
