package tv.solrora.app.entity;

import java.util.ArrayList;

/**
 * SectionList
 * 
 */
public class SectionList extends ArrayList<Section>  {
	
	
}
