/*
 * Forwards purchase and connection requests to an AbstractBilling instance. It builds the
 * PurchaseRecord each purchase needs from a float price.
 */
package game.bridge;

import com.zf.billing.AbstractBilling;

public class BillingWrapper
{
	public BillingWrapper( AbstractBilling inBilling )
	{
		billing = inBilling;
	}
	
	public void querySkus( String[ ] skus )
	{
		billing.queryProducts( skus );
	}
	
	

	public void purchaseItem( final String sku, float price, int format )
	{
		// The price is shown with a dollar sign and also passed as a plain string in USD; for
		// example, 4.99f gives "$ 4.99" and "4.99".
		billing.launchPurchase(sku, new AbstractBilling.PurchaseRecord(sku, "$ "+price, format, ""+price, "USD"));
	}
	
	public void purchaseItemWithDetails( final String sku, float price, int format, String priceString, String productId )
	{
		billing.launchPurchase(sku, new AbstractBilling.PurchaseRecord(sku, "$ "+price, format, ""+price, "USD", priceString, productId, "inapp") );
	}
	
	public void checkPurchase( String purchaseData, String purchaseToken )
	{
		billing.onItemEvent(purchaseData, purchaseToken);
	}
	
	public void consumePurchase( String purchaseToken )
	{
		billing.purchase( purchaseToken);
	}
	
	public void disconnect()
	{
		billing.connect();
	}
	
	public boolean isConnected()
	{
		return billing.isConnected();
	}
	
	public boolean isSubscribed()
	{
		return billing.supportsSubscriptions();
	}
	
	public boolean isSetupDone()
	{
		return billing.isConnecting();
	}
	
	public boolean isReady()
	{
		return billing.isReady();
	}
	
	final AbstractBilling billing;

	public void purchaseSubscription(String sku, float price, int iterMs, String currencyCode, String tag )
	{
		// Whole prices drop the fraction in the display text: price 5.0f with tag "USD" gives "USD
		// 5", while 4.99f gives "USD 4.99". productCode keeps the float form, "5.0".
		final String cost = tag + (price == ((long)price) ? (" " + (long)price) : (" " + price));
		final String productCode = ""+price;
		billing.launchPurchase(sku, new AbstractBilling.PurchaseRecord(sku, cost, iterMs, productCode, currencyCode));
	}
}
