/*
 * Binds shopping cart entries to list rows showing an image, name, price, quantity and an optional
 * size, with add, minus and delete controls. All three controls share one caller-supplied
 * MyOnClickListener. Each control carries its row position as its tag, so the listener can pass
 * both the position and the clicked view to myOnClick. setCartInfoList replaces the list and
 * redraws.
 */
package com.zalmerix.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmerix.entity.Cart;
import com.zalmerix.http.ImageLoader;
import com.zalmerix.sneakerbox.R;

import java.util.List;

public class FragmentCartLVAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Reassigned on each getView call, so it only refers to the most recently bound row.
	 */
	private ViewHolder holder;
	private Context context;
	private ImageLoader imgLoader;
	private List<Cart.CartInfo> cartInfoList;
	private MyOnClickListener mListener;

	public FragmentCartLVAdapter(Context context, List<Cart.CartInfo> cartInfoList,
			MyOnClickListener mListener) {
		this.context = context;
		this.mListener = mListener;
		this.cartInfoList = cartInfoList;
		imgLoader = new ImageLoader(context);
		inflater = LayoutInflater.from(context);
	}

	public void setCartInfoList(List<Cart.CartInfo> cartInfoList) {
		this.cartInfoList = cartInfoList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return cartInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return cartInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		private ImageView img, imgDelete;
		private TextView tvName;
		private TextView tvPrice;
		private TextView tvQTY ,btnAdd ,btnJian;
		private TextView tvSize;
		private LinearLayout ll;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {

		if (v == null) {

			v = inflater.inflate(R.layout.fragment_cart_listview_item, null);
			holder = new ViewHolder();
			holder.img =(ImageView) v.findViewById(R.id.fragment_cart_listview_item_img);
			holder.tvName = (TextView) v.findViewById(R.id.fragment_cart_tvname);
			holder.imgDelete =(ImageView) v.findViewById(R.id.fragment_cart_listview_item_delete);
			holder.tvPrice = (TextView) v.findViewById(R.id.fragment_cart_price);
			holder.tvQTY = (TextView) v.findViewById(R.id.fragment_cart_qyt);
			holder.tvSize =(TextView) v.findViewById(R.id.fragment_cart_size);
			holder.btnAdd = (TextView) v.findViewById(R.id.fragment_cart_item_add);
			holder.ll =(LinearLayout) v.findViewById(R.id.fragment_cart_listview_item_ll);
			holder.btnJian = (TextView) v.findViewById(R.id.fragment_cart_item_jian);
			
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}


			holder.tvName.setText(cartInfoList.get(position).getProductName());
			holder.tvPrice.setText(cartInfoList.get(position).getProductPrice()+"");
			holder.tvQTY.setText(cartInfoList.get(position).getQty()+"");
			// The listener and position tag are set on each bind, since a reused row's controls
			// would still carry the old position.
			holder.btnAdd.setOnClickListener(mListener);
			holder.btnAdd.setTag(position);
			// At a quantity of 1 the minus control is disabled, so it cannot take the quantity
			// below one. Any other quantity enables it again, because a reused row may have been
			// disabled earlier.
			if(cartInfoList.get(position).getQty()==1)
				holder.btnJian.setEnabled(false);
			else
				holder.btnJian.setEnabled(true);
				
			holder.btnJian.setOnClickListener(mListener);
			holder.btnJian.setTag(position);
			holder.imgDelete.setOnClickListener(mListener);
			holder.imgDelete.setTag(position);
			// Rows without a size option hide the size text, and rows with one make it visible
			// again, since a reused row may have been hidden.
			if(cartInfoList.get(position).getSizeOption()==null){
				if(holder.tvSize.getVisibility()==View.VISIBLE){
					holder.tvSize.setVisibility(View.GONE);
				}
			}else{
				holder.tvSize.setVisibility(View.VISIBLE);
				holder.tvSize.setText(cartInfoList.get(position).getSizeOption().getOptionName());
			}
			imgLoader.DisplayImage(cartInfoList.get(position).getProductImg(),(Activity)context, holder.img);
			
		
		return v;
	}

	public abstract static class MyOnClickListener implements View.OnClickListener {
		public abstract void myOnClick(int position, View view);

		@Override
		public void onClick(View v) {

			// Casts the tag straight to Integer, which works because setTag(position) stores a
			// boxed Integer; any other tag type throws ClassCastException.
			myOnClick((Integer) v.getTag(), v);
		}
	}
}
