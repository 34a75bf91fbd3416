/*
 * Sends the same technician list request as its parent, built from the given oil brand id, but to
 * a different endpoint URL.
 */
package com.solvolin.app.adapter;

import com.solvolin.app.network.technician.TechnicianListRequest;

public class OliBrandGetTechnListRequest extends TechnicianListRequest {
        
        	public OliBrandGetTechnListRequest(String oilBrandId) {
        		super(oilBrandId);
        	}
        	
        	@Override
        	protected String getUrl() {
        		return	"http://www.autocare-service.example/CarPort/soTechnician";
        	}
        }
