package cmcc.ueprob.agent;

//the class saves a app_key and token. It represents a app 
class token_pair{
		private String key      = "";
		private String token    = "";

		/**
		 * Null arguments leave the field as "", so the getters never return null.
		 */
		public token_pair(String key, String token){
			if(key!=null)	this.key   = key;
			if(token!=null) this.token = token;
		}

		public String getKey(){
			return key;
		}
		
		public String getToken(){
			return token;
		}
}//end token_pair
